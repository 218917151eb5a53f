/*
 * Replaces the recent-order rows of one service in the my_library_recent_orders table. Inside one
 * SQLite transaction it deletes that service's rows, then inserts one row per issue holding
 * service id, catalog id, issue date in epoch milliseconds and preview size. An insert failure is
 * printed and rolls the delete back as well.
 */
package com.evsanor.pressreader.android.core.catalog.database;

import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.DataStorageHelper2;
import com.evsanor.pressreader.android.core.catalog.ReadIssue;

import java.util.List;

public final class RecentOrdersStore {
    public final static String[] INDEX_STATEMENTS = {
            "CREATE INDEX my_library_recent_orders_idx_by_cid ON my_library_recent_orders(cid);",
    };

    public static void replaceRecentOrders(final List<ReadIssue> orders, final long serviceId) {
        final SQLiteDatabase database = DataStorageHelper2.getDatabase();
        // With no database the call returns and the stored orders stay unchanged.
        if (database == null) return;
        try {
            database.beginTransaction();
            // Deletion uses the serviceId argument, while each inserted row takes the serviceId of
            // its own issue.
            deleteOrdersForService(database, serviceId);
            final DatabaseUtils.InsertHelper insertHelper = new DatabaseUtils.InsertHelper(database, "my_library_recent_orders");
            try {
                final int ordinalService = insertHelper.getColumnIndex("service_id");
                final int ordinalCid = insertHelper.getColumnIndex("CID");
                final int ordinalIssueDate = insertHelper.getColumnIndex("issue_date");
                final int ordinalWidth = insertHelper.getColumnIndex("width");
                final int ordinalHeight = insertHelper.getColumnIndex("height");
                for (final ReadIssue issue : orders) {
                    insertHelper.prepareForInsert();
                    insertHelper.bind(ordinalService, issue.serviceId);
                    insertHelper.bind(ordinalCid, issue.catalogId);
                    // A null issueDate throws here, and the catch below rolls everything back.
                    insertHelper.bind(ordinalIssueDate, issue.issueDate.getTime());
                    insertHelper.bind(ordinalWidth, issue.previewWidth);
                    insertHelper.bind(ordinalHeight, issue.previewHeight);
                    insertHelper.execute();
                }
            } finally {
                insertHelper.close();
            }
            // Reached only if every insert succeeded; endTransaction commits only in that case.
            database.setTransactionSuccessful();
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            database.endTransaction();
        }
    }

    public static void deleteOrdersForService(final SQLiteDatabase database, final long serviceId) {
        try {
            // Errors are printed and swallowed, so a failed delete does not stop the inserts that
            // follow it.
            database.delete("my_library_recent_orders", "service_id=?", new String[]{String.valueOf(serviceId)});
        } catch (final Exception e) {
            e.printStackTrace();
        }
    }
}
