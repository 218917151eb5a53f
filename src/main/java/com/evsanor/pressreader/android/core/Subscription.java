/*
 * Local copy of the user's subscriptions, kept in the subscriptions SQLite table. syncFromServer
 * replaces each service's rows with the server's list, and deleteOrder removes one order remotely,
 * then locally. Before-and-after lists are passed to notifyChanges, which adjusts the automatic
 * delivery setting.
 */
package com.evsanor.pressreader.android.core;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.AsyncTask;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.tables.SubscriptionTable;

import java.util.ArrayList;
import java.util.List;

public final class Subscription {

    public long id;
    public String serviceName;
    public String cid;
    public String title;
    public String country;
    public String language;

    public static Subscription findByCid(String cid, Service service) {

        // A null service skips the query, so the method returns null; with several matching rows
        // the first one is returned.
        final Cursor q = service == null ? null : SubscriptionTable.query("subscriptions", null, "CID=? AND SERVICE_NAME=?", new String[] {cid, service.key}, null);
        final List<Subscription> all = fromCursor(q);
        return all != null && all.size() > 0 ? all.get(0) : null;
    }

    public static List<Subscription> getAll() {
        final Cursor q = SubscriptionTable.query("subscriptions", null, null, null, null);
        // Returns null when the query gives no cursor, otherwise a possibly empty list.
        return fromCursor(q);
    }

    private static List<Subscription> fromCursor(Cursor q) {
        if (q == null) return null;
        // The finally block closes the cursor even if reading a row throws, so callers never close
        // it.
        try {
            List<Subscription> items;
            final int idColumn = q.getColumnIndex("id");
            final int serviceNameColumn = q.getColumnIndex("service_name");
            final int cidColumn = q.getColumnIndex("cid");
            final int titleColumn = q.getColumnIndex("title");
            final int countryColumn = q.getColumnIndex("country");
            final int languageColumn = q.getColumnIndex("language");

            items = new ArrayList<Subscription>();
            while (q.moveToNext()) {
                final Subscription item = new Subscription();
                item.id = q.getLong(idColumn);
                item.serviceName = q.getString(serviceNameColumn);
                item.cid = q.getString(cidColumn);
                item.title = q.getString(titleColumn);
                item.country = q.getString(countryColumn);
                item.language = q.getString(languageColumn);
                items.add(item);
            }
            return items;
        }
        finally {
            q.close();
        }
    }

    public static List<Subscription> syncFromServer() {
        final List<Subscription> old = getAll();
        // Each service syncs on its own. A failed request or parse is printed, and that service's
        // stored rows stay as they were.
        for (Service service : ServiceRepository.getAllServices()) {
            try {
                List<Subscription> list = new ArrayList<Subscription>();
                HttpRequestHelper helper = new HttpRequestHelper("get-subscriptions");
                helper.extraXml = "<subscription-type>All</subscription-type>";
                helper.responseElement.getChild("subscription").setStartElementListener(new SubscriptionStartListener2(service, list));
                helper.execute(service);
                final SQLiteDatabase db = DataStorageHelper2.getDatabase();
                if (db != null) {
                    try {
                        // Delete and insert share one transaction; if either throws,
                        // setTransactionSuccessful is skipped and endTransaction rolls the
                        // service's rows back.
                        db.beginTransaction();
                        SubscriptionTable.deleteSubscriptions(db, service);
                        SubscriptionTable.insertSubscriptions(db, list);
                        db.setTransactionSuccessful();
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                    }
                    finally {
                        db.endTransaction();
                    }
                }
            }
            catch (Throwable e) {
                e.printStackTrace();
            }
        }
        {
            final List<Subscription> after = getAll();
            // Runs with the before and after lists even when every service failed.
            notifyChanges(old, after);
            return after;
        }
    }

    public final boolean deleteOrder(boolean includeSupplement, boolean keepParent) {

        final HttpRequestHelper helper = new HttpRequestHelper("delete-order");
        // Example: id 42 with both flags set gives the item-id 42 element, then the CID,
        // include-supplements 1 and keep-parent 1 elements. keepParent has no effect unless
        // includeSupplement is true.
        String extra = "<item-id>" + id + "</item-id>";
        if (includeSupplement) {
            extra += " <CID>" + cid + "</CID> <include-supplements>1</include-supplements>";
            if (keepParent) {
                extra += " <keep-parent>1</keep-parent>";
            }
        }
        helper.extraXml = extra;
        try {
            // If the server call throws, false is returned and the local row stays; once it
            // succeeds, the result is true even if the local delete fails.
            helper.execute(ServiceRepository.getServiceByName(this.serviceName));
            final SQLiteDatabase db = DataStorageHelper2.getDatabase();
            try {
                db.delete("subscriptions", "id = " + id, null);
            }
            catch (Exception e) {
                e.printStackTrace();
            }
            if (includeSupplement) {
                syncFromServer();
            }
            return true;
        }
        catch (Exception error) {
            error.printStackTrace();
            return false;
        }
    }

    /**
     * An empty result turns automatic delivery off, a change from none to some turns it on (as an
     * automatic choice, which never overrides the user's own). Any other change leaves it.
     */
    static void notifyChanges(List<Subscription> old, List<Subscription> after) {
        if (after.isEmpty()) {
            PressReaderApplication.instance.getSettings().setAutoDelivery(false, false);
        }
        else if (old.isEmpty() && !after.isEmpty()) {
            PressReaderApplication.instance.getSettings().setAutoDelivery(true, false);
        }
    }

    public interface SubscriptionListener {
        void onSuccess();
        void onError(String message);
    }

    public static void submitSubscribe(final String cid,
                                       final boolean deleteIncludeSupplements,
                                       final boolean deleteKeepParent,
                                       final boolean subscribe,
                                       final boolean includeSupplements,
                                       final Service service,
                                       final SubscriptionListener listener)  {

        // Returns at once; the listener is called later on the UI thread from
        // AddOrderTask.onPostExecute.
        new AddOrderTask(cid, service, deleteIncludeSupplements, deleteKeepParent, subscribe, includeSupplements, listener)
            .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }
}
