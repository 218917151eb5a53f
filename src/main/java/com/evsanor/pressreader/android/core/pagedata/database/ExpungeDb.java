/*
 * Stores page labels in the expunges table, keyed by the my-library item's download id, and reads
 * them back or deletes them per item. Inserts run in one transaction. Database errors are printed
 * and swallowed, and a missing database makes the writes return without doing anything.
 */
package com.evsanor.pressreader.android.core.pagedata.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.google.gson.Gson;
import com.evsanor.pressreader.android.core.DataStorageHelper2;
import com.evsanor.pressreader.android.core.catalog.database.CatalogDbBase;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.core.pagedata.PageLabel;

import java.util.List;

public final class ExpungeDb extends CatalogDbBase {
    /**
     * Index on the item id, which every query and delete here filters by.
     */
    public static final String[] indexStatements = {"CREATE INDEX expunges_idx_by_my_library_item_id ON expunges(my_library_item_id);"};

    public static void insertExpunges(List<PageLabel> labels) {
        ContentValues values = new ContentValues();

        SQLiteDatabase db = DataStorageHelper2.getDatabase();
        if (db == null) {
            return;
        }

        try {
            db.beginTransaction();

            // Rows are only appended; rows already stored for the item stay.
            for (PageLabel label : labels) {
                values.clear();

                values.put("my_library_item_id", label.itemId);
                values.put("page_number", label.pageNumber);
                values.put("label", label.label);
                values.put("label_orientation", label.labelOrientation);
                values.put("font_name", label.fontName);
                values.put("font_size", label.fontSize);
                values.put("font_color", label.fontColor);
                // Border style and thickness are stored as enum ordinals, so reordering those
                // enums changes how existing rows read back.
                values.put("border_style", label.borderStyle.ordinal());
                values.put("border_thickness", label.borderThickness.ordinal());
                values.put("border_color", label.borderColor);
                values.put("fill_color", label.fillColor);
                // The rectangles are kept as one Gson JSON string per row.
                values.put("rects", new Gson().toJson(label.rects));

                db.insert("expunges", null, values);
            }

            // If any statement throws, this line is skipped and endTransaction rolls back every
            // row of this call.
            db.setTransactionSuccessful();
        } catch (Exception ex) {
            ex.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    public static Cursor queryExpunges(MyLibraryItem item) {
        return query("expunges", null, "my_library_item_id = ?", new String[] {String.valueOf(item.getDownloadId())}, null);
    }

    public static void deleteExpunges(MyLibraryItem item) {
        SQLiteDatabase db = DataStorageHelper2.getDatabase();
        if (db == null) {
            return;
        }

        try {
            // The id is concatenated into the where clause; a SQLite failure is printed and the
            // rows stay.
            db.delete("expunges", "my_library_item_id = "+ item.getDownloadId(), null);
        } catch (SQLiteException e) {
            e.printStackTrace();
        }
    }
}
