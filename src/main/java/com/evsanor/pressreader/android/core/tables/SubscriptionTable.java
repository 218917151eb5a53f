/*
 * Inserts and deletes subscriptions rows on a database handle the caller supplies. Rows are tied
 * to their service through service_name, which holds the service key.
 */
package com.evsanor.pressreader.android.core.tables;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.Subscription;
import com.evsanor.pressreader.android.core.catalog.database.CatalogDbBase;

import java.util.List;

public final class SubscriptionTable extends CatalogDbBase {

    public static void insertSubscriptions(SQLiteDatabase database, List<Subscription> subscriptions) {
        ContentValues values = new ContentValues();
        for (Subscription subscription : subscriptions) {
            // One ContentValues object is reused, and clear() drops the previous subscription's
            // values before each insert. Insert results are not checked.
            values.clear();
            values.put("id", subscription.id);
            values.put("service_name", subscription.serviceName);
            values.put("cid", subscription.cid);
            values.put("title", subscription.title);
            values.put("country", subscription.country);
            values.put("language", subscription.language);
            database.insert("subscriptions", null, values);
        }
    }

    /**
     * Removes every subscription whose service_name equals service.key.
     */
    public static void deleteSubscriptions(SQLiteDatabase database, Service service) {
        database.delete("subscriptions",
                "service_name=?", new String[]{service.key});
    }

}
