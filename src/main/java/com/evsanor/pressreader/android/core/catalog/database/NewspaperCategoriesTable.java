/*
 * Fills newspapers_to_categories with one row per publication per category, including every
 * ancestor category. Each entry of a publication's sections and then its featuredSections goes
 * through insertCategoryChain, which walks parentRegion links upward, so the publication can later
 * be found under any broader category. All inserts share one InsertHelper, which insertAll closes
 * when done.
 */
package com.evsanor.pressreader.android.core.catalog.database;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.catalog.Region2;

import java.util.List;

public final class NewspaperCategoriesTable extends CatalogDbBase {

    public static final String[] indexSql = new String[]{
            "CREATE INDEX newspapers_to_categories_idx_catalog_by_newspaper_cid ON newspapers_to_categories(newspaper_cid);",
            "CREATE INDEX newspapers_to_categories_idx_by_category_name ON newspapers_to_categories(category_name);"
    };

    public static void insertAll(SQLiteDatabase db, List<Publication> publications) {
        // A null list returns at once; an empty list opens and closes the helper without
        // inserting.
        if (publications == null) return;

        final DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db, "newspapers_to_categories");
        try {
            final int idxServiceId = ih.getColumnIndex("newspaper_service_id");
            final int idxCid = ih.getColumnIndex("newspaper_cid");
            final int idxCategoryName = ih.getColumnIndex("category_name");

            for (Publication newspaper : publications) {
                if (newspaper.sections != null) {
                    // Enumerate all of the specified branches into the newspapers_to_categories
                    // table.
                    for (Region2 section : newspaper.sections) {
                        insertCategoryChain(ih, idxServiceId, idxCid, idxCategoryName, newspaper, section);
                    }
                }

                if (newspaper.featuredSections != null) {
                    for (Region2 section : newspaper.featuredSections) {
                        insertCategoryChain(ih, idxServiceId, idxCid, idxCategoryName, newspaper, section);
                    }
                }
            }
        } finally {
            ih.close();
        }
    }

    /**
     * The do-while writes section before reading parentRegion, so section must be non-null.
     * Example: a section "Football" whose parent "Sports" has no parent writes two rows,
     * category_name "Football" then "Sports". The chain must end with a null parent for the loop
     * to stop. Nothing is deduplicated, so two sections under the same parent each write that
     * parent again.
     */
    private static void insertCategoryChain(DatabaseUtils.InsertHelper ih,
                                            int idxServiceId, int idxCid, int idxCategoryName,
                                            Publication publication, Region2 section) {
        // We need to save this category (first) and then any parent categories to the database.
        Region2 categoryToSave = section;

        do {
            ih.prepareForInsert();
            ih.bind(idxServiceId, publication.getId());
            ih.bind(idxCid, publication.cid);
            ih.bind(idxCategoryName, categoryToSave.name);
            ih.execute();
            // Get the category's parent (if any) and insert that into the database too.
            categoryToSave = categoryToSave.parentRegion;
        } while (categoryToSave != null);
    }

    /**
     * The service id is concatenated into the clause as a number, and the match is on
     * newspaper_service_id.
     */
    public static void deleteByServiceId(SQLiteDatabase db, long serviceId) {
        db.delete("newspapers_to_categories", "newspaper_service_id=" + serviceId, null);
    }
}
