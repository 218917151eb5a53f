/*
 * Bulk-inserts Region2 categories into the categories table with one reusable InsertHelper and
 * deletes them by service id. indexSql holds the index statement for lookups by name. Each row
 * refers to its parent category only by the parent's name.
 */
package com.evsanor.pressreader.android.core.catalog.database;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.catalog.Region2;

import java.util.Collection;

public final class CategoriesTable extends CatalogDbBase {

    public static final String[] indexSql = new String[]{
            "CREATE INDEX categories_idx_by_name ON categories(name);"
    };

    public static void insertAll(SQLiteDatabase db, Collection<Region2> categories) {
        // Column indexes are resolved once before the loop so each row only binds values; the
        // helper is closed in the finally block even if an insert throws.
        final DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, "categories");
        final int idxServiceId = ih.getColumnIndex("service_id");
        final int idxName = ih.getColumnIndex("name");
        final int idxDisplayName = ih.getColumnIndex("display_name");
        final int idxParentName = ih.getColumnIndex("parent_name");

        try {
            for (Region2 category : categories) {
                ih.prepareForInsert();
                ih.bind(idxServiceId, category.getId());
                ih.bind(idxName, category.name);
                ih.bind(idxDisplayName, category.displayName);
                // Top-level categories with no parentRegion get a null parent_name.
                ih.bind(idxParentName, category.parentRegion != null ? category.parentRegion.name : null);
                ih.execute();
            }
        } finally {
            ih.close();
        }
    }

    public static void deleteByServiceId(SQLiteDatabase db, long serviceId) {
        db.delete("categories", "service_id=?", new String[] { String.valueOf(serviceId) });
    }
}
