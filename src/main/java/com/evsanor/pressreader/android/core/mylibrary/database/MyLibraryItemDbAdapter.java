/*
 * Persists MyLibraryItem objects in the my_library_items table. toContentValues builds the full
 * row that insertItem and updateItem write, while the narrower update methods rewrite one or a few
 * columns. Rows are addressed by SQLite ROWID, matched against the item's download id, and
 * insertItem returns that id. Most methods skip the work when DataStorageHelper2.getDatabase()
 * returns null, and they log or print errors instead of throwing.
 */
package com.evsanor.pressreader.android.core.mylibrary.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;

import com.evsanor.pressreader.android.core.AppLogger;
import com.evsanor.pressreader.android.core.DataStorageHelper2;
import com.evsanor.pressreader.android.core.catalog.database.CatalogDbBase;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public final class MyLibraryItemDbAdapter
        extends CatalogDbBase {

    /**
     * Day-precision, US-locale format used for every write of download_date and expiration_date.
     * Hours and minutes are dropped, so a row keeps only the calendar day.
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);

    /**
     * Returns a cursor over every row through the inherited query helper, with ROWID first and
     * then all table columns.
     */
    public static Cursor queryAll() {
        return query("my_library_items", new String[]{"ROWID", "*"}, null, null, null);
    }

    /**
     * Returns the new ROWID, or -1 when there is no database, the insert throws, or
     * SQLiteDatabase.insert reports failure with -1.
     */
    public static long insertItem(MyLibraryItem item) {
        long rowId = -1L;

        ContentValues values = toContentValues(item);

        SQLiteDatabase database = DataStorageHelper2.getDatabase();
        if (database != null) {
            try {
                rowId = database.insert("my_library_items", null, values);
            } catch(SQLiteException e) {
                // SQLite errors go to the app logger and any other exception is only printed. Both
                // cases leave rowId at -1.
                AppLogger.instance.logError("MyLibraryItemDbAdapter", "Inserting my library item into DB failed", e);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return rowId;
    }

    /**
     * Builds the complete column set for one item, so adding or changing a column here affects
     * both insert and full update. Each column is fed by the getter paired with it below, whatever
     * the column is called, and code reading the table back must use the same pairing.
     */
    private static ContentValues toContentValues(MyLibraryItem item) {
        ContentValues values = new ContentValues();

        values.put("issue_id", item.getIssueId());
        values.put("title", item.getTitle());
        values.put("pages_count", item.getRegionCount());
        values.put("enable_smart", item.isFree());
        values.put("parent_name", item.getCategory());
        values.put("country", item.getSubtitle());
        values.put("language", item.getCoverUrl());
        values.put("state", item.getFlags());
        values.put("license_urls", item.getLicenseUrls());
        values.put("current_page_number", item.getCurrentPage());
        values.put("certificate", item.getLabel());
        // Booleans are stored as the integers 1 or 0.
        values.put("advice", item.isLocked() ? 1 : 0);
        values.put("is_right_to_left", item.isHidden() ? 1 : 0);
        values.put("message_id", item.getMediaId());
        // A missing download start date is stored as the current day instead of null.
        values.put("download_date", dateFormat.format((item.getDownloadStartDate() != null) ? item.getDownloadStartDate() : new Date()));
        // A missing expiration date falls back to a fixed far-future Date, so this column always
        // gets a value.
        values.put("expiration_date", dateFormat.format((item.getExpirationDate() != null) ? item.getExpirationDate() : new Date(2100, 1, 1)));
        values.put("prevent_cleanup", item.isPreviewed() ? 1 : 0);
        values.put("service_name", item.getSourceUrl());
        values.put("sound_disabled", item.getErrorCode());
        values.put("layout_version", item.getPageLimit());
        values.put("language_support", item.getType());
        values.put("is_opened", item.isMarkedRead() ? 1 : 0);
        values.put("is_smartflow_disabled", item.isFavorite() ? 1 : 0);
        values.put("is_bookmarks_restricted", item.isArchived() ? 1 : 0);
        values.put("is_page_printing_disabled", item.isPrintable() ? 1 : 0);
        values.put("is_article_printing_disabled", item.isShareable() ? 1 : 0);
        values.put("is_comments_disabled", item.isSearchable() ? 1 : 0);
        values.put("is_article_email_sharing_disabled", item.isPremiumAccess() ? 1 : 0);
        values.put("is_diggit_disabled", item.isEmailable() ? 1 : 0);
        values.put("is_delicious_disabled", item.isClippable() ? 1 : 0);
        values.put("is_facebook_disabled", item.isTranslatable() ? 1 : 0);
        values.put("is_twitter_disabled", item.isAnnotatable() ? 1 : 0);
        values.put("is_livejournal_disabled", item.isBookmarkable() ? 1 : 0);
        values.put("is_wordpress_disabled", item.isCommentable() ? 1 : 0);
        values.put("is_evernote_disabled", item.isDownloadable() ? 1 : 0);
        values.put("is_instapaper_disabled", item.isListenable() ? 1 : 0);
        values.put("is_onenote_disabled", item.isOfflineAllowed() ? 1 : 0);
        values.put("is_translation_disabled", item.isReadable() ? 1 : 0);
        values.put("is_copy_article_disabled", item.isEditable() ? 1 : 0);
        values.put("is_vote_disabled", item.isPreviewable() ? 1 : 0);
        values.put("enc_type", item.encType);
        values.put("is_tracked", item.selected ? 1 : 0);
        values.put("parent_cid", item.getSectionName());
        values.put("supplement_name", item.getSubsectionName());
        values.put("background_color", item.getPosition());
        values.put("width", item.width);
        values.put("height", item.height);
        values.put("message_date", item.getByteSize());
        values.put("expunge_version", item.getDownloadStatus());
        values.put("sent_time", item.getLastModifiedTime());
        // Stores the enum's ordinal, or null when there is none. Reordering that enum's constants
        // would change what the stored numbers mean.
        values.put("mylibrary_type", item.catalogIssue == null ? null : item.catalogIssue.ordinal());
        values.put("schedule", item.schedule);

        // The cache directory is stored as an absolute path, or as null when the item has none.
        File baseDir = item.getCacheDir();
        values.put("base_dir", baseDir != null ? baseDir.getAbsolutePath() : null);

        return values;
    }

    /**
     * Removes the row whose ROWID equals the item's download id. Failures are logged or printed
     * and never reach the caller.
     */
    public static void deleteItem(MyLibraryItem item) {
        SQLiteDatabase database = DataStorageHelper2.getDatabase();
        if (database != null) {
            try {
                database.delete("my_library_items", "ROWID = " + item.getDownloadId(), null);
            } catch(SQLiteException e) {
                AppLogger.instance.logError("MyLibraryItemDbAdapter", "Deleting my library item with id = " + item.getDownloadId() + " from DB failed", e);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Rewrites only the state column of the given row. The result stays false when there is no
     * database or the update throws.
     */
    public static boolean updateState(long rowId, int state) {
        boolean result = false;
        ContentValues values = new ContentValues();
        values.put("state", state);

        SQLiteDatabase database = DataStorageHelper2.getDatabase();
        if (database != null) {
            try {
                result = database.update("my_library_items", values, "ROWID = " + rowId, null) != -1;
            } catch (SQLiteException e) {
                AppLogger.instance.logError("MyLibraryItemDbAdapter", "Updating my library item with id = " + rowId + " in DB failed", e);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Rewrites only current_page_number for the given row. The result is false when the database
     * is missing or the update throws.
     */
    public static boolean updateCurrentPage(long rowId, int page) {
        boolean result = false;
        ContentValues values = new ContentValues();
        values.put("current_page_number", page);

        SQLiteDatabase database = DataStorageHelper2.getDatabase();
        if (database != null) {
            try {
                result = database.update("my_library_items", values, "ROWID = " + rowId, null) != -1;
            } catch (SQLiteException e) {
                AppLogger.instance.logError("MyLibraryItemDbAdapter", "Updating my library item with id = " + rowId + " in DB failed", e);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Rewrites download_date from the item's download start date, at day precision.
     */
    public static void updateDownloadDate(MyLibraryItem item) {
        ContentValues values = new ContentValues();
        // The start date must be set. Unlike toContentValues there is no fallback here, and this
        // call runs outside the try block.
        values.put("download_date", dateFormat.format(item.getDownloadStartDate()));

        SQLiteDatabase database = DataStorageHelper2.getDatabase();
        if (database != null) {
            try {
                database.update("my_library_items", values, "ROWID = " + item.getDownloadId(), null);
            } catch (SQLiteException e) {
                AppLogger.instance.logError("MyLibraryItemDbAdapter", "Updating my library item with id = " + item.getDownloadId() + " in DB failed", e);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes only the width and height columns for the item's row.
     */
    public static boolean updateSize(MyLibraryItem item) {
        boolean result = false;

        ContentValues values = new ContentValues();
        values.put("width", item.width);
        values.put("height", item.height);

        try {
            // A null database shows up here as an exception. The Throwable catch absorbs it, so
            // the result stays false.
            SQLiteDatabase database = DataStorageHelper2.getDatabase();
            result = database.update("my_library_items", values, "ROWID = " + item.getDownloadId(), null) != -1;
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Writes is_opened from isMarkedRead, passing the row id as a bound argument.
     */
    public static void updateReadState(MyLibraryItem item) {
        ContentValues values = new ContentValues();
        values.put("is_opened", item.isMarkedRead() ? 1 : 0);

        SQLiteDatabase database = DataStorageHelper2.getDatabase();
        if (database != null) {
            try {
                // Only SQLiteException is caught here, so other runtime exceptions reach the
                // caller.
                database.update("my_library_items", values, "ROWID = ?", new String[]{String.valueOf(item.getDownloadId())});
            } catch (SQLiteException e) {
                AppLogger.instance.logError("MyLibraryItemDbAdapter", "Updating my library item with id = " + item.getDownloadId() + " in DB failed", e);
            }
        }
    }

    /**
     * Rewrites every column built by toContentValues for the row matching the item's download id.
     * Returns false when the database is missing or the update throws.
     */
    public static boolean updateItem(MyLibraryItem item) {
        boolean result = false;

        ContentValues values = toContentValues(item);

        SQLiteDatabase database = DataStorageHelper2.getDatabase();
        if (database != null) {
            try {
                result = database.update("my_library_items", values, "ROWID = " + item.getDownloadId(), null) != -1;
            } catch (SQLiteException e) {
                AppLogger.instance.logError("MyLibraryItemDbAdapter", "Updating my library item with id = " + item.getDownloadId() + " in DB failed", e);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Writes prevent_cleanup for each item inside one transaction. An empty list returns at once
     * without touching the database, and a non-empty list needs a non-null database.
     */
    public static void updatePreventCleanup(List<MyLibraryItem> items) {
        if (!items.isEmpty()) {
            SQLiteDatabase database = DataStorageHelper2.getDatabase();
            database.beginTransaction();
            // One ContentValues object is reused, and each put replaces the previous item's value
            // under the same key.
            ContentValues values = new ContentValues();

            try {
                for (MyLibraryItem item : items) {
                    values.put("prevent_cleanup", item.isPreviewed() ? 1 : 0);
                    String whereClause = "ROWID = " + item.getDownloadId();
                    DataStorageHelper2.getDatabase().update("my_library_items", values, whereClause, null);
                }

                // Marking success before endTransaction makes the changes commit. An exception
                // skips this line, so the finally block rolls back every update.
                database.setTransactionSuccessful();
            } finally {
                database.endTransaction();
            }
        }
    }
}
