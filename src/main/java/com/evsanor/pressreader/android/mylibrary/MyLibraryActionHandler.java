/*
 * Base handler for actions coming from the library layout. It opens issues locally, through an
 * access check or by offering a download, shows file and storage error dialogs, and tracks list
 * items waiting for downloads. The constructor binds a download service client and registers two
 * content observers, and release undoes both, so each handler needs a matching release call.
 * Download completions come back through DownloadCallbackRegistry, which posts work to the main
 * thread for each registered host whose issue matches.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.app.Activity;
import android.content.Intent;
import android.database.ContentObserver;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.Menu;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.MyLibraryWidgetProvider;
import com.evsanor.pressreader.android.NavigationActivity;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.DataStorageHelper;
import com.evsanor.pressreader.android.core.IssueAccessHandler;
import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.core.catalog.FilterState;
import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.core.downloading.DownloadServiceClient;
import com.evsanor.pressreader.android.core.graphics.ImageLoaderManager;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryCatalog;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;
import com.evsanor.pressreader.android.localstore.ItemHost;

import java.lang.ref.WeakReference;
import java.util.Date;

public abstract class MyLibraryActionHandler implements MyLibraryLayout.MyLibraryListener {

    /**
     * Tracks list items waiting for their issue download to complete.
     */
    static final class DownloadCallbackRegistry implements DownloadServiceClient.ItemCompletionListener {
        /**
         * Keyed by the host's hashCode, so registering the same host again replaces its entry.
         * Hosts are held weakly, and one that has been collected never matches.
         */
        final SparseArray<ItemRef> entries = new SparseArray<>();

        static final class ItemRef {
            final WeakReference<ItemHost> itemRef;

            public ItemRef(ItemHost item) {
                itemRef = new WeakReference<>(item);

            }

            /**
             * A null item or issue never matches; otherwise matching is by download id alone.
             */
            static boolean isSameIssue(LibraryItem item, long downloadId) {
                if (item != null && item.issue != null) {
                    return item.issue.getDownloadId() == downloadId;
                } else {
                    return false;
                }
            }
        }

        @Override
        public final void onItemCompleted(long downloadId) {
            for (int i = 0; i < entries.size(); i++) {
                ItemRef item = entries.valueAt(i);
                ItemHost host = item.itemRef.get();
                if (ItemRef.isSameIssue(host != null ? host.getMyLibraryGroupItem() : null, downloadId)) {
                    // initHandler runs before handler is read, so the post has a main-thread
                    // handler to go to; the sync then runs there rather than on the calling
                    // thread.
                    MainHandler.initHandler();
                    MainHandler.handler.post(new ItemSyncRunnable(item, downloadId));
                }
            }
        }

    }

    private ContentObserver downloadsObserver;
    private ContentObserver libraryObserver;
    private DownloadCallbackRegistry downloadCallbacks;
    public android.support.v7.view.ActionMode actionMode;
    Menu menu;

    public boolean selectionEnabled;

    public final void setActionMode(android.support.v7.view.ActionMode mode, Menu actionMenu) {
        actionMode = mode;
        menu = actionMenu;
    }

    final ImageLoaderManager imageProcessor;
    final Activity activity;
    DownloadServiceClient downloadManager;
    /**
     * LruCache counts each entry as one by default, so at most 20 bitmaps are kept.
     */
    final android.support.v4.util.LruCache<String, Bitmap> bitmapCache = new android.support.v4.util.LruCache<>(20);

    public MyLibraryActionHandler(Activity activityContext) {
        activity = activityContext;
        imageProcessor = new ImageLoaderManager();
        downloadManager = new DownloadServiceClient(activity);
        downloadCallbacks = new DownloadCallbackRegistry();
        // The completion listener is set before bindService, so any completion reported after
        // binding reaches the registry.
        downloadManager.completionListener = downloadCallbacks;
        downloadManager.bindService();

        // Both Handlers take the constructing thread's Looper, so this constructor must run on a
        // thread that has one; observer callbacks are delivered there.
        downloadsObserver = new ContentChangeObserver(this, new Handler());
        libraryObserver = new LibraryContentObserver(this, new Handler());

        // With notifyForDescendants false, each observer fires only for its exact URI: catalog
        // changes go to libraryObserver, and catalog-update changes go to downloadsObserver.
        activity.getContentResolver().registerContentObserver(
                MyLibraryCatalog.catalogUri,
                false,
                libraryObserver);

        activity.getContentResolver().registerContentObserver(
                MyLibraryCatalog.catalogUpdateUri,
                false,
                downloadsObserver);
    }

    /**
     * Change hook left empty for subclasses; openLibraryItem and refreshItem call it after
     * changing an entry.
     */
    public void onItemsChanged() {
        // no-op
    }

    @Override
    public void onEditModeChanged(boolean visibility) {
        // no-op
    }

    @Override
    public void onFilterChanged(MyLibraryFilterAdapter.ListRow item) {
        // no-op
    }

    public void onDataChanged() {
        // no-op
    }

    @Override
    public final void onItemAction(LibraryItem item, ItemHost lvItem) {
        // Only items whose issue still needs a download are registered, and lvItem must then be
        // non-null because its hashCode is the key; other items are ignored.
        if (item != null && item.issue != null && item.issue.needsDownload(true)) {
            downloadCallbacks.entries.put(lvItem.hashCode(), new DownloadCallbackRegistry.ItemRef(lvItem));
        }
    }

    @Override
    public final void onItemSelected(LibraryItem item) {
        // Opens with abandoned set to true, so an unavailable queued issue has its download
        // paused; item and its issue must be non-null.
        openLibraryItem(item.issue, true);
    }

    public final void showItemError(MyLibraryItem entry) {
        // A null entry shows nothing. If external storage is unreadable and internal storage is
        // not chosen in settings, a plain storage message is shown. Any other case offers
        // download, delete or cancel for missing or corrupted files.
        if (entry != null) {
            if (!DataStorageHelper.isExternalReadable() && !PressReaderApplication.instance.getSettings().useInternalStorage()) {
                new android.support.v7.app.AlertDialog.Builder(activity)
                        .setTitle(R.string.error_dialog_title)
                        .setMessage(R.string.error_storage_not_available)
                        .show();
            } else {
                new android.support.v7.app.AlertDialog.Builder(activity)
                        .setTitle(R.string.error_dialog_title)
                        .setMessage(R.string.error_missing_or_corrupted_files)
                        .setPositiveButton(R.string.btn_download, new SyncDialogListener(this, entry))
                        .setNeutralButton(R.string.btn_delete, new ProcessingDialogListener(this, entry))
                        .setNegativeButton(R.string.btn_cancel, new DismissDialogListener(this))
                        .show();
            }
        }
    }

    public final void refreshItem(final MyLibraryItem entry) {
        if (entry != null) {
            // Pauses the entry's download, then notifies subclasses through onItemsChanged; a null
            // entry does nothing.
            entry.pauseDownload();
            onItemsChanged();
        }
    }

    /**
     * Main handler to open item specified.
     *
     * @param entry     Issue reference to be opened.
     * @param abandoned If {@code true} and the issue is queued for download, the download is paused.
     */
    public final void openLibraryItem(MyLibraryItem entry, boolean abandoned) {
        entry.active = false;
        if ((entry.isAvailable() || entry.isLocked())) {

            // Suspended or locked issues go through an access check for the service found from the
            // entry's source URL, with the callback set before the check is started.
            if (entry.suspended || entry.isLocked()) {
                Service service = ServiceRepository.getServiceOrDefault(entry.getSourceUrl());
                IssueAccessHandler accessHandler = PressReaderApplication.instance.createIssueAccessHandler(activity);
                accessHandler.selectIssue(entry.getIssueId(), service);
                accessHandler.setAccessCallback(new ViewIssueCallback(this));
                accessHandler.startAccessCheck((Publication) null);
            } else {
                // The entry becomes current before the openable check, so it stays current even
                // when the error dialog is shown instead.
                entry.selectAsCurrent();
                /* Check if files are corrupted */
                if (entry.isOpenable()) {
                    MyLibraryWidgetProvider.refreshAll();
                    Intent intent = PressReaderApplication.instance.getIntentFactory().createReaderIntent();
                    activity.startActivityForResult(intent, 1);
                } else {
                    showItemError(entry);
                }
            }
        } else {
            // An unavailable, unlocked entry with no issue directory is treated as having missing
            // files and gets the error dialog.
            if (!entry.getIssueDir(true)
                    .exists()) {
                showItemError(entry);
            } else {
                // For example, a queued entry opened with abandoned true has its download paused,
                // while with abandoned false nothing changes. An entry that is not queued needs
                // the activity to be a NavigationActivity, which is asked to confirm a large
                // download and is handed a ReloadRunnable for this entry.
                if (entry.isQueued()) {
                    if (abandoned) {
                        entry.pauseDownload();
                    }
                } else {
                    ((NavigationActivity) activity).confirmLargeDownload(new ReloadRunnable(this, entry));
                }
            }
            // Only this unavailable path calls onItemsChanged; the available and locked paths do
            // not.
            onItemsChanged();
        }
    }

    public abstract void onVisibilityChanged(boolean visible);

    /**
     * Observers are unregistered first. downloadManager is set to null at the end, so a later call
     * skips the download-client teardown.
     */
    public final void release() {
        activity.getContentResolver().unregisterContentObserver(libraryObserver);
        activity.getContentResolver().unregisterContentObserver(downloadsObserver);
        if (downloadManager != null) {
            // Clearing the completion listener first stops the registry from getting callbacks
            // while the client is torn down.
            downloadManager.completionListener = null;
            // Unregister from the download service and unbind from it
            DownloadServiceClient client = downloadManager;
            if (client.bound) {
                if (client.serviceMessenger != null) {
                    try {
                        // The service gets the client's reply messenger with message code 2. A
                        // RemoteException is only printed, and unbinding still happens.
                        Message message = Message.obtain(null, 2);
                        message.replyTo = client.replyMessenger;
                        client.serviceMessenger.send(message);
                    } catch (RemoteException e) {
                        e.printStackTrace();
                    }
                }
                client.context.unbindService(client.connection);
                client.bound = false;
            }
            downloadManager = null;
        }
    }

    public final void openIssue(LibraryItem libItem, Publication catalogItem) {

        // catalogItem must be non-null; a null issueDate makes openIssueAt return without doing
        // anything.
        Date issueDate = catalogItem.issueDate;
        openIssueAt(libItem, catalogItem, issueDate);
    }

    public final void openIssueAt(LibraryItem libItem, Publication catalogItem, Date date) {
        if (date == null) {
            return;
        }
        // A library item whose issue has a non-empty cid is opened locally. Otherwise, an access
        // check runs for the catalog cid at the given date with no service chosen, and its result
        // goes to DownloadAccessCallback.
        if (libItem != null && libItem.issue != null && !TextUtils.isEmpty(libItem.issue.getCid())) {
            onItemSelected(libItem);
        } else {

            IssueAccessHandler accessHandler = com.evsanor.pressreader.android.PressReaderApplication.instance.createIssueAccessHandler(activity);
            accessHandler.selection.issueCode = catalogItem.cid;
            accessHandler.selection.issueDate = new FilterState(date);
            accessHandler.selection.service = null;
            accessHandler.setAccessCallback(new OpenIssueCallback(this));
            accessHandler.resultListener = new DownloadAccessCallback(this, catalogItem, date);
            accessHandler.startAccessCheck(catalogItem);
        }
    }
}
