/*
 * Writes Service records to the services table. saveService replaces any row with the same key,
 * and updateService rewrites the row whose ROWID equals the service id. Both methods fill the same
 * twelve columns from the same fields, so a column added to one must also be added to the other.
 */
package com.evsanor.pressreader.android.core.tables;

import android.content.ContentValues;

import com.evsanor.pressreader.android.core.DataStorageHelper2;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.catalog.database.CatalogDbBase;

public final class ServiceTable extends CatalogDbBase {

    /**
     * Returns the new row id from insert, or -1 when insert fails or any exception is thrown.
     */
    public static long saveService(Service service) {
        ContentValues values = new ContentValues();
        values.put("name", service.key);
        values.put("client_name", service.category);
        values.put("url", service.description);
        values.put("application_url", service.baseUrl);
        values.put("user_name", service.shortName);
        values.put("activation_number", service.logoUrl);
        // activation_type stores isFree() as 1 or 0.
        values.put("activation_type", service.isFree() ? 1 : 0);
        values.put("activation_id", service.iconUrl);
        values.put("online_view_url", service.token);
        values.put("logon_name", service.name);
        values.put("full_name", service.fullName);
        values.put("photo_url", service.imageUrl);

        long result = -1;
        try {
            // Deleting rows with the same name before inserting keeps one row per key. If the
            // insert then fails, the key is left with no row, and -1 is returned.
            DataStorageHelper2.getDatabase().delete(
                    "services",
                    "name=?",
                    new String[] { service.key });
            result = DataStorageHelper2.getDatabase().insert(
                    "services", null, values);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

	public static boolean updateService(Service service) {
		ContentValues values = new ContentValues();
		values.put("name", service.key);
		values.put("client_name", service.category);
		values.put("url", service.description);
		values.put("application_url", service.baseUrl);
		values.put("user_name", service.shortName);
		values.put("activation_number", service.logoUrl);
		values.put("activation_type", service.isFree() ? 1 : 0);
		values.put("activation_id", service.iconUrl);
		values.put("online_view_url", service.token);
		values.put("logon_name", service.name);
		values.put("full_name", service.fullName);
		values.put("photo_url", service.imageUrl);

		boolean result = false;
		try {
			// The match is on SQLite's ROWID, so service.id must be that row's id. The result is
			// true unless update returns -1 or throws.
			result = DataStorageHelper2.getDatabase()
					.update("services",
							values, "ROWID = ?",
							new String[] { String.valueOf(service.id) }) != -1;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

}
