/*
 * Walks the children of one catalog response, builds Publication, Country and Region2 objects into
 * the parent mapper's shared collections, and then writes them all in one database transaction.
 * Countries, regions and categories are deduplicated by key, so several publications share one
 * instance per ISO code or name. Top-level basecontent-countries entries only match countries
 * already gathered from newspaper entries earlier in the same response. The subscriber gets either
 * the newspaper list followed by completion, or the error from the transaction and nothing else.
 */
package com.evsanor.pressreader.android.core.catalog;

import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.DataStorageHelper2;
import com.evsanor.pressreader.android.core.catalog.database.CategoriesTable;
import com.evsanor.pressreader.android.core.catalog.database.CountriesTable;
import com.evsanor.pressreader.android.core.catalog.database.NewspaperDao;
import com.evsanor.pressreader.android.core.catalog.database.NewspaperGroup;
import com.evsanor.pressreader.android.core.catalog.database.NewspaperGroupTable;
import com.evsanor.pressreader.android.core.server.XmlNode;

import java.util.ArrayList;
import java.util.Iterator;

import rx.Observable;
import rx.Subscriber;

/************
 * CatalogSaveAction::call():
 * - parses the root XML response
 * - creates subcollections of objects, featured indexes
 * - stores objects and indexes in DB.
 *****************************************************************************/
final class CatalogSaveAction implements Observable.OnSubscribe {
   final CatalogParseMapper parent;
   final XmlNode response;

   CatalogSaveAction(CatalogParseMapper catalogParseMapper, XmlNode xmlNode) {
      this.parent = catalogParseMapper;
      this.response = xmlNode;
   }

   @Override
   public final void call(Object o) {
      Subscriber subscriber = (Subscriber)o;
      SQLiteDatabase database;
      Iterator itemIterator;
      String idAttr;
      int index;
      Country country;
      String isoCode2;
      XmlNode child3;

      // parse and read xml objects from server response:
      if(this.response != null) {
         XmlNode child;
         // Children are handled in document order; tags not listed in the switch are ignored.
         for(Iterator elemIterator = this.response.children.iterator(); elemIterator.hasNext(); ) {
            child = (XmlNode)elemIterator.next();
            String[] split;
            switch(child.tagName) {
            case "FeaturedTitles":
               idAttr = child.text;
               if(!TextUtils.isEmpty(idAttr)) {
                  // The id text is split on bare commas without trimming, so "a, b" stores the key
                  // " b".
                  split = idAttr.split(",");
                  // Starting at -1 and incrementing first gives the first id position 0: "a,b,c"
                  // yields a=0, b=1, c=2. A repeated id keeps its last position.
                  index = -1;
                  for(String currentID: split) {
                     ++index;
                     this.parent.featuredTitleIndexes.put(currentID, index);
                  }
               }
               break;
            case "groups":
               this.parent.owner.parseBundles(this.parent.groups, child);
               break;
            case "newspaper":
               // Each publication is added to the shared list before its nested countries and
               // categories are attached to it.
               Publication publication = Publication.fromRecord(this.parent.owner.service.id, child);
               this.parent.newspapers.add(publication);
               itemIterator = child.children.iterator();
               while(itemIterator.hasNext()) {
                  XmlNode child2 = (XmlNode)itemIterator.next();
                  String idAttr2;
                  switch(child2.tagName) {
                  case "countries":
                     Iterator isoItemIterA = child2.children.iterator();
                     while(isoItemIterA.hasNext()) {
                        child3 = (XmlNode)isoItemIterA.next();
                        isoCode2 = child3.getAttribute("ISOCode");
                        // Reusing the stored Country means two newspapers listing "ca" point to
                        // the same object; only the first occurrence is parsed.
                        country = this.parent.countriesByIso.containsKey(isoCode2) ? (Country)this.parent.countriesByIso.get(isoCode2) : Country.parseCountry(this.parent.owner.service.id, child3);
                        this.parent.countriesByIso.put(isoCode2, country);
                        if((publication.items) == null) {
                           publication.items = new ArrayList();
                        }
                        publication.items.add(country);
                        Iterator iter = child3.children.iterator();
                        while(iter.hasNext()) {
                           XmlNode nn = (XmlNode)iter.next();
                           // Only region children of a country become featured sections; any other
                           // child tag is skipped.
                           if(nn.tagName.equals("region")) {
                              if(publication.featuredSections == null) {
                                 publication.featuredSections = new ArrayList();
                              }
                              idAttr2 = nn.getAttribute("name");
                              // Regions are keyed by their name attribute, so same-named regions
                              // under different countries collapse into one instance.
                              Region2 reg2 = this.parent.regionsByName.containsKey(idAttr2) ? (Region2)this.parent.regionsByName.get(idAttr2) : Region2.parseRegion(this.parent.owner.service.id, nn);
                              this.parent.regionsByName.put(idAttr2, reg2);
                              publication.featuredSections.add(reg2);
                           }
                        }
                     }
                     break;
                  case "basecontent-categories":
                     Iterator catIteratorA = child2.children.iterator();
                     while(catIteratorA.hasNext()) {
                        XmlNode node2 = (XmlNode)catIteratorA.next();
                        if(publication.sections == null) {
                           publication.sections = new ArrayList();
                        }
                        idAttr2 = node2.getAttribute("name");
                        // Categories use their own map, separate from regions, even though both
                        // are Region2 objects.
                        Region2 reg3 = this.parent.categoriesByName.containsKey(idAttr2) ? (Region2)this.parent.categoriesByName.get(idAttr2) : Region2.parseRegion(this.parent.owner.service.id, node2);
                        this.parent.categoriesByName.put(idAttr2, reg3);
                        publication.sections.add(reg3);
                     }
                     break;
                  }
               }
               break;
            case "basecontent-countries":
               Iterator isoItemIterB = child.children.iterator();
               while(isoItemIterB.hasNext()) {
                  XmlNode countryNode = (XmlNode)isoItemIterB.next();
                  // Uses the "iso" attribute here, whereas newspaper country entries use
                  // "ISOCode".
                  isoCode2 = countryNode.getAttribute("iso"); // look up the already parsed country by its ISO code
                  Country item = (Country)this.parent.countriesByIso.get(isoCode2);
                  // A code with no country gathered from an earlier newspaper entry is skipped
                  // without error.
                  if(item != null) {
                     // The synthetic level-0 Region2 uses the ISO code as both name and display
                     // name, and is passed as the parent context when building this country's
                     // regions into regionsByName.
                     Region2 currentItem = new Region2(item.isoCode, item.isoCode, 0);
                     this.parent.owner.buildCategories(this.parent.regionsByName, countryNode, currentItem);
                  }
               }
               break;
            case "basecontent-categories":
               // Top-level categories go into the category map with no parent region.
               this.parent.owner.buildCategories(this.parent.categoriesByName, child, null);
               break;
            }
         }
         // Called only after the loop, which still iterates the response's children.
         this.response.clear();
      }

      PressReaderApplication.instance.getNewspaperDao();
      // Runs before and independently of the database check, so versions are applied even when no
      // database is available.
      NewspaperDao.applyVersions(this.parent.owner.service.id, this.parent.newspapers);
      database = DataStorageHelper2.getDatabase();
      // With no database, the whole write step is skipped but the parsed newspapers are still
      // emitted below.
      if(database != null) {
         try {
            database.beginTransaction();
            this.parent.owner.refreshDatabase(database);
            // When the response carried no FeaturedTitles, the flags from fromRecord are left as
            // they are.
            if(!this.parent.featuredTitleIndexes.isEmpty()) {
               Iterator newIter = this.parent.newspapers.iterator();
               Publication ch;
               while(newIter.hasNext()) {
                  ch = (Publication)newIter.next();
                  ch.isNew = this.parent.featuredTitleIndexes.containsKey(ch.cid);
                  // groupId receives the featured position, for example 2 for the third id in
                  // FeaturedTitles.
                  ch.groupId = (Integer)this.parent.featuredTitleIndexes.get(ch.cid);
               }
            }

            // Countries are written before categories, regions and newspapers within the same
            // transaction.
            CountriesTable.insertAll(database, this.parent.countriesByIso.values());
            CategoriesTable.insertAll(database, this.parent.categoriesByName.values());
            CategoriesTable.insertAll(database, this.parent.regionsByName.values());
            PressReaderApplication.instance.getNewspaperDao();

            NewspaperDao.insertNewspapers(database, this.parent.newspapers);

            itemIterator = this.parent.groups.iterator();
            while(itemIterator.hasNext()) {
               NewspaperGroup newspaperGroup = (NewspaperGroup)itemIterator.next();
               PressReaderApplication.instance.getNewspaperGroupTable();
               NewspaperGroupTable.insertGroup(newspaperGroup);
            }

            // Reached only if every insert succeeded; otherwise endTransaction rolls back and the
            // exception is passed to the subscriber instead of the newspapers.
            database.setTransactionSuccessful();
         } catch(Exception ex) {
            // Returning here skips onNext and onCompleted; the finally block still ends the
            // transaction first, without it having been marked successful.
            ex.printStackTrace();
            subscriber.onError(ex);
            return;
         } finally {
            database.endTransaction();
         }
      }

      // emit the parsed newspapers and complete:
      subscriber.onNext(this.parent.newspapers);
      subscriber.onCompleted();
   }
}
