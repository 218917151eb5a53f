/*
 * Writes catalog bundles into the bundles table, one row per bundle, and right after each row
 * writes that bundle's price rules through NewspaperBundlesTable.insertForBundle. One insertAll
 * call therefore fills both the bundles table and its bridge table, while deleteByServiceId here
 * clears only the bundles table for one service id.
 */
package com.evsanor.pressreader.android.core.catalog.database;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.catalog.Bundle2;

import java.util.Collection;

public final class BundlesTable extends CatalogDbBase {

    public static void insertAll(SQLiteDatabase db, Collection<Bundle2> bundles) {
        // One ContentValues is reused for every bundle; clear() at the top of each pass keeps keys
        // from the previous bundle out of the next row.
        ContentValues cv = new ContentValues();
        for (Bundle2 bundle : bundles) {
            cv.clear();
            cv.put("service_id", bundle.getId());
            cv.put("product_id", bundle.productId);
            cv.put("product_name", bundle.productName);
            // Stored as the enum ordinal, so reordering the product type enum changes the meaning
            // of rows already saved.
            cv.put("product_type", bundle.productType.ordinal());
            cv.put("issue_date_from", bundle.issueDateFrom);
            cv.put("issue_date_to", bundle.issueDateTo);
            cv.put("is_flexible", bundle.flexible);
            cv.put("is_renewable", bundle.renewable);
            cv.put("is_renewable_in_appstore", bundle.renewableInAppstore);
            cv.put("is_subscription", bundle.subscription);
            // bundleStartDate must be non-null; a null throws NullPointerException and stops the
            // loop partway through the collection.
            cv.put("bundle_start_date", bundle.bundleStartDate.toString());
            cv.put("issues_limit", bundle.issuesLimit);
            cv.put("prepaid_issues_expired_after", bundle.prepaidIssuesExpiredAfter);
            cv.put("itunes_product_id", bundle.itunesProductId);
            cv.put("currency", bundle.currency);
            cv.put("bundle_price", bundle.bundlePrice);
            cv.put("order_num", bundle.bundleId);
            db.insert("bundles", null, cv);

            NewspaperBundlesTable.insertForBundle(db, bundle);
        }
    }

    public static void deleteByServiceId(SQLiteDatabase db, long serviceId) {
        db.delete("bundles", "service_id=?", new String[]{String.valueOf(serviceId)});
    }
}
