/*
 * For custom url services, loads this service's stored newspapers with the listed columns and
 * emits them once as the starting items list.
 */
package com.evsanor.pressreader.android.core.catalog;

import com.evsanor.pressreader.android.PressReaderApplication;

import java.util.List;

import rx.Observable;
import rx.Subscriber;

final class QueryIssuesAction implements Observable.OnSubscribe<List<Publication>> {
    final CatalogManager manager;

    QueryIssuesAction(CatalogManager catalogManager) {
        manager = catalogManager;
    }

    @Override
    public final void call(Subscriber<? super List<Publication>> subscriber) {
        NewspaperFilter resolver = new NewspaperFilter();
        resolver.setService(manager.service);
        resolver.cids = new String[]{"cid", "date_activated", "date_latest", "expunge_version", "layout_version", "radio_disabled", "issue_version"};
        subscriber.onNext(PressReaderApplication.instance.getNewspaperDao().getNewspapers(resolver));
        subscriber.onCompleted();
    }
}
