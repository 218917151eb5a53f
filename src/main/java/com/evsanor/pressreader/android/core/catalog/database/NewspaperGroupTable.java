/*
 * Saves NewspaperGroup objects to the newspaper_group table and rebuilds them from a cursor. The
 * cids list is stored in one text column as JSON written by Gson and parsed back by Gson in
 * fromCursor. deleteByServiceId removes all groups of one service.
 */
package com.evsanor.pressreader.android.core.catalog.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.evsanor.pressreader.android.core.DataStorageHelper2;

import java.util.ArrayList;
import java.util.List;

public final class NewspaperGroupTable extends CatalogDbBase {

    public static final String[] indexSql = new String[]{
            "CREATE INDEX newspaper_group_idx_by_service_id ON newspaper_group(service_id);",
            "CREATE INDEX newspaper_group_idx_by_name ON newspaper_group(name);"
    };

    public static void deleteByServiceId(SQLiteDatabase db, long serviceId) {
        db.delete("newspaper_group", "service_id=" + serviceId, null);
    }

    /**
     * Writes through DataStorageHelper2.getDatabase() directly, so that database must be non-null.
     * Example: cids ["a","b"] are stored as the text ["a","b"].
     */
    public static void insertGroup(NewspaperGroup group) {
        ContentValues cv = new ContentValues();
        cv.put("service_id", group.serviceId);
        cv.put("min_items", group.minItems);
        cv.put("name", group.name);
        cv.put("cids", new Gson().toJson(group.cids));
        DataStorageHelper2.getDatabase().insert("newspaper_group", null, cv);
    }

    /**
     * Takes ownership of the cursor and closes it, and a null cursor yields an empty list. Groups
     * whose cids column is empty, or parses to a null or empty list, are skipped, so every
     * returned group has at least one cid.
     */
    public static List<NewspaperGroup> fromCursor(final Cursor cursor) {
        List<NewspaperGroup> groups = new ArrayList<>();
        if (null != cursor) {
            try {
                final int idxServiceId = cursor.getColumnIndex("service_id");
                final int idxMinItems = cursor.getColumnIndex("min_items");
                final int idxName = cursor.getColumnIndex("name");
                final int idxCids = cursor.getColumnIndex("cids");
                while (cursor.moveToNext()) {
                    NewspaperGroup newspaperGroup = new NewspaperGroup();
                    newspaperGroup.serviceId = cursor.getLong(idxServiceId);
                    newspaperGroup.minItems = cursor.getInt(idxMinItems);
                    newspaperGroup.name = cursor.getString(idxName);
                    String cids = cursor.getString(idxCids);
                    if (!TextUtils.isEmpty(cids)) {
                        // Parses into a raw List, so element types come from Gson's defaults for
                        // the JSON values and are not checked as String.
                        newspaperGroup.cids = new Gson().fromJson(cids, List.class);
                        if (null != newspaperGroup.cids && !newspaperGroup.cids.isEmpty())
                            groups.add(newspaperGroup);
                    }
                }
            } finally {
                cursor.close();
            }
        }
        return groups;
    }
}
