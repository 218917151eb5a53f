/*
 * Runs a bound background service that decides when library issues download and shows their
 * progress. Clients talk to it through a Messenger using codes 1 to 4: register, unregister, start
 * an item and stop an item. Starting and stopping are handed to the application's task executor as
 * StartDownloadTask and StopDownloadTask. Those tasks call back into startItemDownloading and
 * stopItemDownloading, which share downloadManager.activeDownloads under a lock. Listeners for the
 * catalog, connectivity and storage, plus an hourly alarm, re-run the start or stop decision.
 */
package com.evsanor.pressreader.android.core.downloading;

import android.app.AlarmManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.ContentObserver;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.NetworkMonitor;
import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.core.mylibrary.LibraryItemDownloader;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryCatalog;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;

import java.util.ArrayList;
import java.util.List;

public class DownloadService extends DownloadServiceBase {

    /**
     * These three listener references are kept so that onDestroy can unregister exactly what
     * onCreate registered.
     */
    private ContentObserver contentObserver;
    private NetworkMonitor.NetworkStateListener dbListener;
    private DataStorageHelper.StorageListener preferenceListener;

    DownloadManager downloadManager;
    /**
     * Keeps track of all current registered clients.
     */
    final ArrayList<Messenger> clients = new ArrayList<Messenger>();
    /**
     * Built lazily on the first progress update. It is reset to null whenever the progress
     * notification is cancelled, so the next update builds a fresh one.
     */
    volatile NotificationCompat.Builder notificationBuilder = null;
    /**
     * Messenger for the handler of incoming messages from clients.
     */
    private final Messenger messenger = new Messenger(new ServiceHandler());

    /**
     * Runs on the thread that created the service. For codes 3 and 4, msg.arg1 carries the item
     * id.
     */
    private final class ServiceHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    clients.add(msg.replyTo);
                    break;
                case 2:
                    clients.remove(msg.replyTo);
                    break;
                case 3:
                    // check is false here, unlike the true passed by refreshDownloads.
                    startDownloading(msg.arg1, false);
                    break;
                case 4:
                    stopDownloading(msg.arg1);
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    @Override
    public void onCreate() {
        // downloadManager must exist before anything can reach startItemDownloading.
        // refreshDownloads comes last so the listeners are already registered when the first
        // decision is made.
        downloadManager = new DownloadManager();
        contentObserver = new LibraryObserver(this, new Handler());
        getContentResolver().registerContentObserver(MyLibraryCatalog.catalogUri, false, contentObserver);
        scheduleHourlyAlarm(true);
        dbListener = NetworkMonitor.registerListener(new DbStateListener(this));
        preferenceListener = DataStorageHelper.addStorageListener(new PreferenceListener(this));
        refreshDownloads();
    }

    /**
     * An id of -1 means all library items, for both start and stop.
     */
    final void refreshDownloads() {
        if (downloadsAllowed()) {
            Log.d("DOWNLOAD SERVICE", "!!! startDownloading");
            startDownloading(-1, true);
        } else {
            Log.d("DOWNLOAD SERVICE", "!!! stopDownloading");
            stopDownloading(-1);
        }
    }

    /**
     * Requires a connected network that downloads may use. On top of that, either the settings
     * choose internal storage, or external storage is both readable and writable.
     */
    static boolean downloadsAllowed() {
        boolean isConnected = NetworkMonitor.isConnected() && NetworkMonitor.isNetworkAllowed();
        return isConnected && (PressReaderApplication.instance.getSettings().useInternalStorage()
                || (DataStorageHelper.isExternalReadable() && DataStorageHelper.isExternalWritable()));
    }

    @Override
    public void onDestroy() {
        stopDownloading(-1);
        getContentResolver().unregisterContentObserver(contentObserver);
        scheduleHourlyAlarm(false);
        NetworkMonitor.unregisterListener(dbListener);
        DataStorageHelper.removeStorageListener(preferenceListener);
        super.onDestroy();
    }

    /**
     * The alarm always cancels first, so repeated calls never stack alarms. It re-arms only when
     * start is true and auto delivery is enabled.
     */
    public static void scheduleHourlyAlarm(boolean start) {
        final PressReaderApplication app = PressReaderApplication.instance;

        final AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        final Intent intent = new Intent(app, com.evsanor.pressreader.android.gcm.GcmBroadcastReceiver.class);
        intent.putExtra("do-get-messages-only", 1);

        // An identical intent and request code 0 yield a matching PendingIntent, which is what
        // lets cancel find an alarm set earlier.
        final PendingIntent pIntent = PendingIntent.getBroadcast(app, 0, intent, 0);

        alarmManager.cancel(pIntent);

        if (start && app.getSettings().isAutoDeliveryEnabled()) {
            app.getLibrary().refresh();
            // The first alarm fires one hour (3,600,000 ms) from now and then repeats about
            // hourly. RTC_WAKEUP wakes the device, and inexact timing lets the system batch it.
            alarmManager.setInexactRepeating(AlarmManager.RTC_WAKEUP,
                    System.currentTimeMillis() + 1000 * 60 * 60L, 1000 * 60 * 60L, pIntent);
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return messenger.getBinder();
    }

    /**
     * Runs on the application's task executor, not on the download manager's own pool.
     */
    final void startDownloading(final int itemId, final boolean check) {
        PressReaderApplication.instance.getTaskExecutor().submit(new StartDownloadTask(this,
                "Download service start downloading", itemId, check));
    }

    private void stopDownloading(final int itemId) {
        PressReaderApplication.instance.getTaskExecutor().submit(new StopDownloadTask(this,
                "Download service start downloading", itemId));
    }

    /**
     * A queued item is fetched only where refreshDownloads would start it (a network that downloads
     * may use, storage); otherwise it stays queued until refreshDownloads starts it.
     */
    void startItemDownloading(final MyLibraryItem item) {
        if (item != null && downloadsAllowed()) {
            Log.d("DOWNLOAD SERVICE", "!!! startItemDownloading");
            item.pageListener = new ItemDownloadListener(this, item);
            // An item that has a cache directory but no issue directory on disk is stopped and
            // paused instead of fetched.
            if (item.getCacheDir() != null && !item.getIssueDir(true).exists()) {
                stopDownloading((int) item.getDownloadId());
                item.pauseDownload();
            } else {
                // Locked because StopDownloadTask may touch the same map from another executor
                // thread.
                synchronized (downloadManager.activeDownloads) {
                    LibraryItemDownloader downloader = downloadManager.activeDownloads.get(item.getDownloadId());
                    if (downloader == null) {
                        downloader = new LibraryItemDownloader(item, downloadManager.executor);
                        downloadManager.activeDownloads.put(item.getDownloadId(), downloader);
                    }
                    // An existing downloader is reused but gets the latest item object before
                    // being started again.
                    downloader.item = item;
                    downloader.start();
                }
            }
        }
    }

    /**
     * Each request slot is swapped to null before it is cancelled, so a request is cancelled at
     * most once. The downloader stays in the map for a later restart.
     */
    void stopItemDownloading(final long downloadId) {
        Log.d("DOWNLOAD SERVICE", "!!! stopItemDownloading");
        synchronized (downloadManager.activeDownloads) {
            LibraryItemDownloader downloader = downloadManager.activeDownloads.get(downloadId);
            if (downloader != null) {
                downloader.cancel(downloader.infoRequest.getAndSet(null));
                downloader.cancel(downloader.layoutRequest.getAndSet(null));
                downloader.cancel(downloader.pagesRequest.getAndSet(null));
                downloader.cancel(downloader.thumbnailsRequest.getAndSet(null));
                downloader.cancel(downloader.hotzonesRequest.getAndSet(null));
                downloader.cancel(downloader.adsRequest.getAndSet(null));
                final TaskExecutor.Task task = downloader.pendingTask.getAndSet(null);
                if (task != null) {
                    task.cancel();
                }
            }
        }
    }

    void updateDownloadNotification() {
        try {
            final NotificationManager manager = (NotificationManager)
                    getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationBuilder == null) {

                final Context context = getApplicationContext();
                final Intent notificationIntent = PressReaderApplication.instance.getIntentFactory().createMainIntent();
                notificationIntent.setAction("OPEN LIBRARY");
                PendingIntent contentIntent = PendingIntent
                        .getActivity(context, 0, notificationIntent, 0);

                final NotificationCompat.Builder builder = new NotificationCompat.Builder(this)
                        .setContentTitle(getString(R.string.downloading_new_issue))
                        .setSmallIcon(android.R.drawable.stat_sys_download);
                builder.setContentIntent(contentIntent);
                builder.setOngoing(true);
                builder.setOnlyAlertOnce(true);
                notificationBuilder = builder;
            }

            // Each queued, unlocked, not yet downloaded item adds 100 to max and its
            // downloadedPages count to progress. For example, items "A" at 40 and "B" at 70 give
            // max 200, progress 110, text "A, B" and number 2.
            int progress = 0;
            int max = 0;
            int i = 0;
            final StringBuilder cntnttext = new StringBuilder();
            final List<MyLibraryItem> mylibraryList = PressReaderApplication.instance.getLibrary().getItems();
            for (MyLibraryItem item : mylibraryList) {
                if (item.isQueued() && !item.isLocked()) {
                    if (!item.isDownloaded()) {
                        if (i > 0) {
                            cntnttext.append(", ");
                        }
                        progress += item.downloadedPages.get();
                        max += 100;
                        i++;
                        cntnttext.append(item.getTitle());
                    }
                }
            }
            // Once nothing remains in progress, the ongoing notification 101 is removed and the
            // builder discarded.
            if (max > 0 && progress < max && i > 0) {
                notificationBuilder.setProgress(max, progress, false);
                notificationBuilder.setContentText(cntnttext.toString()).setNumber(i);
                manager.notify(101, notificationBuilder.build());
            } else {
                manager.cancel(101);
                notificationBuilder = null;
            }
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }
}
