/*
 * Keeps one row per publication in newspapers_latest_date, holding its latest issue date and
 * preview size. replaceLatestDates swaps all rows of a service id in a single transaction: it
 * deletes them with deleteByServiceId, then inserts fresh rows from the given publications.
 */
package com.evsanor.pressreader.android.core.catalog.database;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.DataStorageHelper2;
import com.evsanor.pressreader.android.core.catalog.Publication;

import java.util.List;

public final class LatestDateTable extends CatalogDbBase {

    public static final String[] indexSql = new String[] {
            "CREATE INDEX newspapers_latest_date_idx_by_cid ON newspapers_latest_date(cid);"
    };

    public static void replaceLatestDates(List<Publication> newspapers, long serviceId) {
        // An empty list returns before the delete, so the existing rows for the service are kept,
        // not cleared.
        if (newspapers.isEmpty()) return;

        SQLiteDatabase db = DataStorageHelper2.getDatabase();
        if (db == null) return;
        try {
            db.beginTransaction();
            // The delete uses the serviceId argument while each new row takes newspaper.getId(),
            // so a clean replace needs both to match.
            deleteByServiceId(db, serviceId);

            DatabaseUtils.InsertHelper ih = new DatabaseUtils.InsertHelper(db,
                    "newspapers_latest_date");
            try {
                final int idxServiceId = ih.getColumnIndex("service_id");
                final int idxCid = ih.getColumnIndex("CID");
                final int idxIssueDate = ih.getColumnIndex("issue_date");
                final int idxLayoutVersion = ih.getColumnIndex("layout_version");
                final int idxExpungeVersion = ih.getColumnIndex("expunge_version");
                final int idxIssueVersion = ih.getColumnIndex("issue_version");
                final int idxWidth = ih.getColumnIndex("width");
                final int idxHeight = ih.getColumnIndex("height");

                for (Publication newspaper : newspapers) {
                    ih.prepareForInsert();
                    ih.bind(idxServiceId, newspaper.getId());
                    ih.bind(idxCid, newspaper.cid);
                    // getLatestChildDate() must be non-null; a NullPointerException here is caught
                    // below, the transaction is never marked successful, and endTransaction rolls
                    // back the delete too, leaving the previous rows in place.
                    ih.bind(idxIssueDate, newspaper.getLatestChildDate().getTime());
                    // Column names and field names differ from here on (layout_version takes
                    // sortOrder, issue_version takes position); any code reading this table must
                    // use the same mapping.
                    ih.bind(idxLayoutVersion, newspaper.sortOrder);
                    ih.bind(idxExpungeVersion, newspaper.description);
                    ih.bind(idxIssueVersion, newspaper.position);
                    ih.bind(idxWidth, newspaper.previewWidth);
                    ih.bind(idxHeight, newspaper.previewHeight);
                    ih.execute();
                }
            } finally {
                ih.close();
            }

            // Reached only when every insert succeeded; without it endTransaction discards the
            // delete and all inserts.
            db.setTransactionSuccessful();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * Swallows its own exceptions, so inside replaceLatestDates a failed delete does not stop the
     * inserts.
     */
    public static void deleteByServiceId(SQLiteDatabase db,  long serviceId) {
        try {
            db.delete("newspapers_latest_date", "service_id=?", new String[] { String.valueOf(serviceId) });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
