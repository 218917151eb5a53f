/*
 * Wraps a "get-titles" request for the catalog's service as an observable that emits the response
 * node read from the helper once execute returns.
 */
package com.evsanor.pressreader.android.core.catalog;

import com.evsanor.pressreader.android.core.HttpRequestHelper;

import rx.Observable;
import rx.Subscriber;

/***
 * TitlesFetchAction - requests the titles of the catalog's service and emits the response node.
 * ***/
final class TitlesFetchAction implements Observable.OnSubscribe {
   final CatalogManager catalog;

   TitlesFetchAction(CatalogManager catalogManager) {
      this.catalog = catalogManager;
   }

   @Override
   public final void call(Object o) {
      Subscriber subscriber = (Subscriber)o;
      HttpRequestHelper helper = new HttpRequestHelper("get-titles", false, true);

      try {
         helper.execute(this.catalog.service);
         // An exception from execute skips onNext, so no response node is emitted.
         subscriber.onNext(helper.responseNode);
      } catch (Exception ex) {
         ex.printStackTrace();
         subscriber.onError(ex);
      }

      subscriber.onCompleted();
   }
}
