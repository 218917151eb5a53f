/*
 * Adapts a list emitted upstream for the catalog pipeline by casting it and delegating it
 * unchanged to its owning CatalogManager.
 */
package com.evsanor.pressreader.android.core.catalog;

import java.util.List;

import rx.functions.Func1;

/************
 * Passes the received list on to CatalogManager.fetchItems.
 *******************************************/
final class CatalogListMapper implements Func1 {
   final CatalogManager catalog;
   CatalogListMapper(CatalogManager catalogManager) {
      this.catalog = catalogManager;
   }
   @Override
   public final Object call(Object traversedNodeList) {
      // The cast fails with a ClassCastException if the upstream emits anything that is not a
      // List.
      List nodeList = (List)traversedNodeList;
      return this.catalog.fetchItems(nodeList);
   }
}
