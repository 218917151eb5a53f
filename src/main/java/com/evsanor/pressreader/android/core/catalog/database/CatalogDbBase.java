/*
 * Shared static read helpers for the table classes, all running against the database from
 * DataStorageHelper2.getDatabase(). Each helper catches and prints exceptions instead of throwing,
 * so callers get a null cursor or a zero count when the database is unavailable or the SQL fails.
 * Cursors returned by rawQuery and query belong to the caller, who must close them.
 */
package com.evsanor.pressreader.android.core.catalog.database;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.evsanor.pressreader.android.core.DataStorageHelper2;

/**
 * Common methods for table classes
 */
public abstract class CatalogDbBase {

    /**
     * Builds "SELECT COUNT(1) FROM table" and adds " WHERE clause" only for a non-empty
     * whereClause. It returns 0 for a null cursor, no row or any exception, so a zero does not
     * tell an empty table from a failed query.
     */
    public static int count2(String tableName, String whereClause, String[] selectionArgs) {
        Cursor cursor = null;
        int count = 0;
        try {
            StringBuilder sb = new StringBuilder("SELECT COUNT(1) FROM ").append(tableName);
            if (!TextUtils.isEmpty(whereClause)) {
                sb.append(" WHERE ").append(whereClause);
            }

            cursor = rawQuery(sb.toString(), selectionArgs);
            if (cursor != null && cursor.moveToFirst()) {
                count = cursor.getInt(0);
            }

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // Closed here because this method is the only user of the cursor it got from rawQuery.
            if (cursor != null) cursor.close();
        }
        return count;
    }

    /**
     * Returns null when there is no database or the query throws.
     */
    public static Cursor rawQuery(String sql, String[] selectionArgs) {
        final long startTime = System.currentTimeMillis();
        Cursor cursor = null;

        final SQLiteDatabase db = DataStorageHelper2.getDatabase();
        if (db != null) {
            try {
                cursor = db.rawQuery(sql, selectionArgs);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cursor;
    }

    public static Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String orderBy) {
        final long startTime = System.currentTimeMillis();
        Cursor cursor = null;

        final SQLiteDatabase db = DataStorageHelper2.getDatabase();
        if (db != null) {
            try {
                cursor = db.query(table, columns, selection, selectionArgs, null, null, orderBy);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return cursor;
    }
}
