/*
 * Persists an issue's page layout (number, names, size, zoom scales) in the pages table keyed by
 * download id, and reads it back or deletes it per item. Writes need an open database and
 * otherwise return silently; errors are printed, not thrown.
 */
package com.evsanor.pressreader.android.core.pagedata.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.evsanor.pressreader.android.core.DataStorageHelper2;
import com.evsanor.pressreader.android.core.catalog.database.CatalogDbBase;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.pagedata.PageInfo;

import java.util.List;

public final class PageDb extends CatalogDbBase {
    public static final String[] indexStatements = {"CREATE INDEX pages_idx_by_my_library_item_id ON pages(my_library_item_id);"};

    // Replaces the stored pages of the issue the first page belongs to.
    public static void insertPages(List<PageInfo> pages) {
        ContentValues values = new ContentValues();

        SQLiteDatabase db = DataStorageHelper2.getDatabase();
        if (db == null) {
            return;
        }

        try {
            db.beginTransaction();

            // The delete and the inserts share one transaction, so a thrown failure restores the
            // old pages. Every page is assumed to belong to the same issue as the first; an empty
            // list deletes nothing and commits an empty transaction.
            if (!pages.isEmpty()) {
                db.delete("pages", "my_library_item_id=?", new String[]{String.valueOf(pages.get(0).issue.libraryItem.getDownloadId())});
            }

            for (PageInfo page : pages) {
                // One ContentValues is reused, and clearing it keeps the previous page's fields
                // out of this row.
                values.clear();

                values.put("my_library_item_id", page.issue.libraryItem.getDownloadId());
                values.put("page_number", page.pageNumber);
                values.put("page_name", page.pageName);
                values.put("section_name", page.sectionName);
                values.put("width", page.rect.width);
                values.put("height", page.rect.height);
                // Zoom scales are stored as the single string built by PageInfo.formatZoomScales.
                values.put("zoom_scales", page.formatZoomScales());

                db.insert("pages", null, values);
            }

            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public static Cursor queryPages(MyLibraryItem item) {
        // The columns are DISTINCT page_number followed by all columns, filtered by the item's
        // download id bound as a string.
        return query("pages",
                new String[]{"DISTINCT page_number", "*"},
                "my_library_item_id = ?",
                new String[]{String.valueOf(item.getDownloadId())},
                "page_number");
    }

    public static void deletePages(MyLibraryItem item) {
        SQLiteDatabase db = DataStorageHelper2.getDatabase();
        if (db == null) {
            return;
        }

        try {
            db.delete("pages", "my_library_item_id = "+ item.getDownloadId(), null);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }
}
