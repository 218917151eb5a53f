/*
 * Keeps per-issue open times in my_library_stats, with a reported flag stored as 0 or 1.
 * insertStatistics records an issue once, markReported sets its rows to 1, and deleteStatistics
 * removes only rows already marked. Open times are text in yyyy-MM-dd HH:mm form, written and
 * parsed with the same pattern.
 */
package com.evsanor.pressreader.android.core.mylibrary.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.evsanor.pressreader.android.core.AppLogger;
import com.evsanor.pressreader.android.core.DataStorageHelper2;
import com.evsanor.pressreader.android.core.catalog.database.CatalogDbBase;

import java.text.SimpleDateFormat;
import java.util.Date;

public final class MyLibraryStatsDbAdapter extends CatalogDbBase {
    // Tables indices
    public static final String[] indexStatements = {
            "CREATE INDEX my_library_stats_idx_by_issue_id ON my_library_stats(issue_id);"
    };

    /**
     * Returns a cursor over issue_id and open_time for every row, reported or not.
     */
    public static Cursor queryAll() {
        return query("my_library_stats", new String[]{"issue_id", "open_time"}, null, null, null);
    }

    /**
     * Uses the same columns, limited to rows already marked as reported.
     */
    public static Cursor getReportedStatistics() {
        return query("my_library_stats", new String[]{"issue_id", "open_time"}, "reported=1", null, null);
    }

    /**
     * Uses the same columns, limited to rows still waiting to be reported.
     */
    public static Cursor getUnreportedStatistics() {
        return query("my_library_stats", new String[]{"issue_id", "open_time"}, "reported=0", null, null);
    }

    /**
     * Returns the open time of the first matching row. Returns null when the issue has no row or
     * anything fails, including a time string that does not parse.
     */
    public static Date getOpenTime(String issueId) {
        Date openTime = null;
        Cursor cursor = null;
        try {
            cursor = query("my_library_stats", new String[]{"open_time"}, "issue_id=?", new String[]{issueId}, null);
            if (cursor != null) {
                // The getCount check covers the empty case, and moveToNext then lands on the first
                // row.
                if (cursor.getCount() != 0 && cursor.moveToNext()) {
                    String time = cursor.getString(0);
                    // Minute precision with the default locale, matching insertStatistics, so a
                    // stored value parses back to the same minute.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
                    openTime = dateFormat.parse(time);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return openTime;
    }

    /**
     * Inserts only when getOpenTime finds nothing, so the first recorded open time for an issue is
     * kept. Returns the new row id, or -1 when a time already exists, the database is missing or
     * the insert fails.
     */
    public static long insertStatistics(String key, Date openTime) {
        long rowId = -1L;

        // A row whose stored time cannot be parsed also reads as null here, so that issue gets
        // another row.
        Date existingOpenTime = getOpenTime(key);
        if (existingOpenTime == null) {
            ContentValues values = new ContentValues();
            values.put("issue_id", key);
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm");
            // openTime must be non-null, because formatting null throws before the database is
            // touched.
            values.put("open_time", dateFormat.format(openTime));
            values.put("reported", 0);

            SQLiteDatabase database = DataStorageHelper2.getDatabase();
            if (database != null) {
                try {
                    rowId = database.insert("my_library_stats", null, values);
                } catch(SQLiteException e) {
                    AppLogger.instance.logError("MyLibraryStatsDbAdapter", "Inserting statistics for issue " + key + " into DB failed", e);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return rowId;
    }

    /**
     * Deletes the issue's rows only where reported=1, so statistics not yet reported survive this
     * call.
     */
    public static void deleteStatistics(String key) {
        SQLiteDatabase database = DataStorageHelper2.getDatabase();
        if (database != null) {
            try {
                database.delete("my_library_stats", "issue_id=? AND reported=1", new String[]{key});
            } catch(SQLiteException e) {
                AppLogger.instance.logError("MyLibraryStatsDbAdapter", "Deleting statistics for issue " + key + " from DB failed", e);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Sets reported=1 on every row for the issue. Returns false when the database is missing or
     * the update throws.
     */
    public static boolean markReported(String key) {
        boolean result = false;

        ContentValues values = new ContentValues();
        values.put("reported", 1);

        SQLiteDatabase database = DataStorageHelper2.getDatabase();
        if (database != null) {
            try {
                result = database.update("my_library_stats", values, "issue_id=?", new String[]{key}) != -1;
            } catch(SQLiteException e) {
                AppLogger.instance.logError("MyLibraryStatsDbAdapter", "Updating statistics for issue " + key + " in DB failed", e);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }
}
