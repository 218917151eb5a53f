/*
 * Feeds a parsed server response root into a CatalogSaveAction and delivers that action's results
 * on the computation scheduler. The maps and lists it holds are owned by the caller and filled in
 * place by the save action, so their contents build up across every response this mapper handles.
 */
package com.evsanor.pressreader.android.core.catalog;

import com.evsanor.pressreader.android.core.server.XmlNode;

import java.util.HashMap;
import java.util.List;

import rx.Observable;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

final class CatalogParseMapper implements Func1 {
   final CatalogManager owner;
   /**
    * Maps a featured title id to its zero-based position in the server's FeaturedTitles list.
    */
   final HashMap featuredTitleIndexes;
   final HashMap categoriesByName;
   final List groups;
   final HashMap countriesByIso;
   final HashMap regionsByName;
   final List newspapers;

   /**
    * Every collection is stored by reference, not copied, so the CatalogManager that built them
    * sees whatever the save action adds.
    */
   CatalogParseMapper(CatalogManager catalogManager, HashMap featuredIndexes, HashMap categories, List groupList, HashMap countries, HashMap regions, List newspaperList) {
      this.owner = catalogManager;
      this.featuredTitleIndexes = featuredIndexes;
      this.categoriesByName = categories;
      this.groups = groupList;
      this.countriesByIso = countries;
      this.regionsByName = regions;
      this.newspapers = newspaperList;
   }

   /**
    * Wraps the parsing of the catalog response and its storage in the
    * database into an observable on the computation scheduler.
    */
   @Override
   public final Object call(Object response) {
      XmlNode serverRespXMLroot = (XmlNode)response;
      Observable obs = Observable.create(new CatalogSaveAction(this, serverRespXMLroot));
      return obs.observeOn(Schedulers.computation());
   }
}
