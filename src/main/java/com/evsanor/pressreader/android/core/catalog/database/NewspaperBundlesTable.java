/*
 * Manages newspapers_to_bundles, which links newspaper cids to bundles with one row per price
 * rule. BundlesTable.insertAll calls insertForBundle after writing each bundle row. The read
 * methods join this table to bundles or newspapers on service id plus bundle id or cid, returning
 * bundles for a newspaper, cids for a bundle, or cid-to-title pairs for a bundle. The read helpers
 * return null when the database is missing or the query fails.
 */
package com.evsanor.pressreader.android.core.catalog.database;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.catalog.Bundle2;
import com.evsanor.pressreader.android.core.catalog.PriceRule;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/*newspapers_to_bundles (bridge table to implement a many-to-many relationship between
       Newspapers and Bundles(AKA Products))*/
public final class NewspaperBundlesTable extends CatalogDbBase {

    /**
     * Joins on both service_id and product_id=bundle_id so rows match only within the same
     * service; callers put their WHERE clause between this text and ORDER_BY.
     */
    private static final String REQUEST_FOR_NEWSPAPER = "SELECT" + " b.*" +
            " FROM newspapers_to_bundles ntb " +
            "INNER JOIN bundles b ON b.service_id=ntb.service_id AND b.product_id=ntb.bundle_id";

    private static final String ORDER_BY = " ORDER BY b.product_name";

    public static final String[] indexSql = new String[]{
            "CREATE INDEX newspapers_to_bundles_idx_bundle_by_cid ON newspapers_to_bundles(cid);",
            "CREATE INDEX newspapers_to_bundles_idx_by_bundle_id ON newspapers_to_bundles(bundle_id);"
    };

    public static void insertForBundle(SQLiteDatabase db, Bundle2 bundle) {
        ContentValues cv = new ContentValues();

        long serviceId = bundle.getId();
        String bundleId = bundle.productId;

        // An empty priceRules list writes no rows, leaving the bundle linked to no newspaper; a
        // null list throws NullPointerException.
        for (PriceRule priceRule : bundle.priceRules) {
            cv.clear();
            cv.put("service_id", serviceId);
            cv.put("bundle_id", bundleId);
            cv.put("cid", priceRule.cid);
            cv.put("price", priceRule.price);
            cv.put("apply_to_sections", priceRule.applyToSections);
            cv.put("is_exclude", priceRule.exclude);
            // issueDate must be non-null, and issue_weekdays stores the enum ordinal, so
            // reordering that enum changes the meaning of saved rows.
            cv.put("issue_date", priceRule.issueDate.toString());
            cv.put("issue_weekdays", priceRule.issueWeekdays.ordinal());
            db.insert("newspapers_to_bundles", null, cv);
        }
    }

    public static void deleteByServiceId(SQLiteDatabase db, long serviceId) {
        db.delete("newspapers_to_bundles", "service_id=" + serviceId, null);
    }

    /**
     * Returns all bundles columns for every bundle priced for this cid, sorted by product_name. A
     * bundle with several price rules for the same cid comes back once per rule, because the join
     * yields one row per bridge row. The cursor may be null and must be closed by the caller.
     */
    public static Cursor queryBundlesForNewspaper(long serviceId, String cid) {
        String request = REQUEST_FOR_NEWSPAPER + " WHERE ntb.service_id=? AND ntb.cid=?" + ORDER_BY;
        return rawQuery(request, new String[]{String.valueOf(serviceId), cid});
    }

    public static ArrayList<String> findCidsForBundle(long serviceId, String productId) {
        Cursor cursor = rawQuery("SELECT cid FROM newspapers_to_bundles WHERE service_id=? AND bundle_id=?",
                new String[]{String.valueOf(serviceId), productId});
        // Null means the query could not run; a bundle with no rows gives an empty list instead.
        if (cursor == null) return null;

        try {
            ArrayList<String> cids = new ArrayList<>();
            int cidIdx = cursor.getColumnIndex("cid");
            // A cid appears once per price rule, so the list can hold duplicates.
            while (cursor.moveToNext()) {
                cids.add(cursor.getString(cidIdx));
            }
            return cids;
        } finally {
            cursor.close();
        }
    }

    private static LinkedHashMap<String,String> findTitlesForBundle(long serviceId, String productId) {
        String sql = "SELECT n.cid, n.title FROM newspapers_to_bundles ntb " +
                "INNER JOIN newspapers n ON n.service_id=ntb.service_id AND n.cid=ntb.cid " +
                "WHERE ntb.service_id=? AND ntb.bundle_id=?" +
                " ORDER BY LOWER (n.title) ASC";
        // Rows come sorted case-insensitively by title and the LinkedHashMap keeps that order; a
        // cid seen twice keeps its first position but takes the later title.
        Cursor cursor = rawQuery(sql, new String[]{String.valueOf(serviceId), productId});
        if (cursor == null) return null;
        try {
            LinkedHashMap<String,String> pairs = new LinkedHashMap<>();
            final int idxCid = cursor.getColumnIndex("cid");
            final int idxTitle =  cursor.getColumnIndex("title");
            while (cursor.moveToNext()) {
                pairs.put(cursor.getString(idxCid), cursor.getString(idxTitle));
            }
            return pairs;
        } finally {
            cursor.close();
        }
    }

    /**
     * Unboxes serviceId, so a null value throws NullPointerException.
     */
    public static LinkedHashMap<String,String> getTitlesForBundle(Long serviceId, String productId) {
        return findTitlesForBundle(serviceId, productId);
    }
}
