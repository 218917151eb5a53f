/*
 * Represents a named catalog region or category, optionally linked to a parent region, level and
 * newspaper. Instances are built from XML nodes, with display-name falling back to name, and two
 * regions are equal when their names match.
 */
package com.evsanor.pressreader.android.core.catalog;

import com.evsanor.pressreader.android.core.server.XmlNode;

public final class Region2 extends CatalogItem {
   public String displayName;
   public Region2 parentRegion;
   public int level;
   public Publication newspaper;
   public String name;

   public static Region2 parseRegionWithParent(long serviceID, XmlNode node, Region2 parent) {
      Region2 region = parseRegion(serviceID, node);
      region.parentRegion = parent;
      return region;
   }

   public static Region2 parseRegion(long serviceID, XmlNode node) {
      Region2 region = new Region2();
      // id holds the service id, as with Country.
      region.id = serviceID;
      region.name = CatalogItem.readString(node, "name", null);
      region.displayName = CatalogItem.readString(node, "display-name", region.name);
      return region;
   }

   public Region2() {}

   /**
    * Used for synthetic entries such as the per-country root built during catalog saving.
    */
   public Region2(String name, String displayName, int level) {
      this.name = name;
      this.displayName = displayName;
      this.level = level;
   }

   @Override
   public final boolean equals(Object object) {
      if (object == null) {
         return false;
      } else if (!(object instanceof Region2)) {
         return false;
      } else {
         Region2 other = (Region2) object;
         // Equality depends on name only, so displayName, level and parent are ignored.
         return this.name.equals(other.name);
      }
   }

   /**
    * Refreshes an existing instance in place, keeping its id, level and newspaper.
    */
   public final void updateFrom(XmlNode node, Region2 parentRegion) {
      this.name = CatalogItem.readString(node, "name", null);
      this.displayName = CatalogItem.readString(node, "display-name", this.name);
      this.parentRegion = parentRegion;
   }
}
