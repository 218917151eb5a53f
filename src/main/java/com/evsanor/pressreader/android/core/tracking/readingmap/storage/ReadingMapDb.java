/*
 * Stores serialized tracking messages with their type in the reading_map_sta table, and reads or
 * clears them all. The insert and delete calls do nothing when no database is open, and print
 * failures instead of throwing them.
 */
package com.evsanor.pressreader.android.core.tracking.readingmap.storage;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.DataStorageHelper2;
import com.evsanor.pressreader.android.core.catalog.database.CatalogDbBase;

public final class ReadingMapDb extends CatalogDbBase {

	/**
	 * Index on type, for lookups of messages by type.
	 */
	public static final String[] schemaStatements = new String[] {
			"CREATE INDEX reading_map_sta_idx_by_type ON reading_map_sta(type);", };

	public static void insertMessage(final int type, final String message) {
		final ContentValues values = new ContentValues();
		values.put("type", type);
		values.put("message", message);

		final SQLiteDatabase db = DataStorageHelper2.getDatabase();
		if (db != null)
			try {
				db.insert("reading_map_sta", null, values);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}

	public static Cursor queryAll() {
		return query("reading_map_sta", null, null, null, null);
	}

	public static void deleteAll() {
		final SQLiteDatabase db = DataStorageHelper2.getDatabase();
		if (db != null)
			try {
				// A null where clause deletes every row.
				db.delete("reading_map_sta", null, null);
			} catch (Exception e) {
				e.printStackTrace();
			}
	}
}
