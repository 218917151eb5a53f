/*
 * Shared setup for the order and library tests. App turns on Robolectric's real service binding,
 * Wi-Fi and mounted external storage before the app's own onCreate runs. downloadedIssue launches
 * the app to the store, orders and syncs the mlgr issue of a date, then waits for the download.
 * orderPage opens an order page and waits until it can order; item and shownDialog read back
 * state. today gives local midnight, which all the tests use as the issue date for both ordering
 * and lookup.
 */
package com.evsanor.pressreader.android.order;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;

import com.evsanor.pressreader.android.LocalStore;
import com.evsanor.pressreader.android.NewOrder;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceApi;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryCatalog;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.start.StartHarness;

import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

import java.util.Calendar;
import java.util.Date;

import static org.junit.Assert.assertTrue;

/** The app on a phone that is on Wi-Fi, with its bound services created as the system would; and a downloaded issue. */
public final class OrderHarness {
    /** StartHarness.App with Robolectric's real service binding (DownloadService), Wi-Fi and mounted storage. */
    public static class App extends StartHarness.App {
        @Override
        public void onCreate() {
            // Set before super.onCreate, so services the app binds while it starts already use
            // real binding.
            System.setProperty("robolectric.bindRealServices", "true");
            wifi(this, true);
            // The phone's shared storage is mounted (Robolectric's default is "removed").
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
            // Called last, so connectivity and storage are in place when the app starts.
            super.onCreate();
        }
    }

    /** Puts the phone on Wi-Fi, or on mobile data (the app downloads over Wi-Fi only by default). */
    public static void wifi(Context context, boolean wifi) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The network is reported as connected and available; only its type changes with the flag,
        // and the subtype is 0.
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                wifi ? ConnectivityManager.TYPE_WIFI : ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
    }

    /** Today, as the stand-in dates its daily issues. */
    public static Date today() {
        // Uses the default time zone; the time fields are zeroed, so 15:42:07.123 becomes
        // 00:00:00.000 on the same day.
        Calendar c = Calendar.getInstance();
        c.set(Calendar.HOUR_OF_DAY, 0);
        c.set(Calendar.MINUTE, 0);
        c.set(Calendar.SECOND, 0);
        c.set(Calendar.MILLISECOND, 0);
        return c.getTime();
    }

    /**
     * Starts the app to the catalogue (device registered), orders today's issue of the stand-in's free daily title
     * (get-issues), syncs the library (get-messages adds the item) and lets the app's DownloadService fetch it.
     */
    public static MyLibraryItem downloadedIssue() throws Exception {
        // Waits up to 120 s for the launch to reach a LocalStore before ordering.
        StartHarness.follow(StartHarness.launch(), a -> a instanceof LocalStore, 120_000);
        return downloadedIssue(today());
    }

    /** The free daily title's issue of a date, ordered, synced and downloaded as above (the app started). */
    public static MyLibraryItem downloadedIssue(Date date) throws Exception {
        Service service = ServiceRepository.getDefaultService();
        // getIssues places the order, and syncMessages then brings the item into the library so
        // findItem can see it.
        ServiceApi.getIssues("mlgr", date, false, service, null);
        PressReaderApplication.instance.getLibrary().syncMessages(service);
        // If findItem returns null, item::isDownloaded below throws NullPointerException at once,
        // since a bound method reference checks its receiver.
        MyLibraryItem item = PressReaderApplication.instance.getLibrary().findItem("mlgr", date);
        PressReaderApplication.instance.getContentResolver().notifyChange(MyLibraryCatalog.catalogUri, null);
        // Waits up to 60 s for the download.
        StartHarness.idleUntil(item::isDownloaded, 60_000);
        return item;
    }

    /** The order page of a title, opened as the catalogue opens it (IntentFactory.createOrderIntent), ready to order. */
    public static NewOrder orderPage(String cid) throws Exception {
        // Launches the app first, unlike the Intent overload, which assumes it is already running.
        StartHarness.follow(StartHarness.launch(), a -> a instanceof LocalStore, 120_000);
        return orderPage(PressReaderApplication.instance.getIntentFactory().createOrderIntent(cid));
    }

    /** One more order page, opened by the given order intent, ready to order. */
    public static NewOrder orderPage(Intent intent) throws Exception {
        // The cast throws ClassCastException if the intent opens anything other than NewOrder.
        NewOrder order = (NewOrder) StartHarness.open(intent);
        // Ready once its issue load has chosen the service (and its status) that an order goes to.
        assertTrue("order page not ready", StartHarness.idleUntil(() -> order.issue != null && order.orderState.service != null
                && order.orderState.status != null && order.okButton.isEnabled(), 60_000));
        // Returned only after the readiness check above has passed.
        return order;
    }

    /** The library item of the issue an order page shows (null while it isn't in the library). */
    public static MyLibraryItem item(NewOrder order) {
        // Uses the page's own issue code and date, the same key that downloadedIssue uses.
        return PressReaderApplication.instance.getLibrary().findItem(order.orderState.issueCode, order.orderState.issueDate.date);
    }

    /** The dialog shown, other than a progress dialog. */
    public static Dialog shownDialog() {
        // Only the most recently created dialog is considered; if it was dismissed or is a
        // ProgressDialog, the result is null even while an earlier dialog still shows.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog != null && dialog.isShowing() && !(dialog instanceof ProgressDialog) ? dialog : null;
    }
}
