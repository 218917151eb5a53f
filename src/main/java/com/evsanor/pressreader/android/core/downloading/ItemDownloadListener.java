/*
 * Progress callback attached to one library item by the download service. On each update it
 * refreshes the ongoing progress notification. Once the item is downloaded, it refreshes the
 * library widgets and, if the item is unlocked, posts a "download complete" notification that
 * opens the item. It then broadcasts the item's progress to every registered client.
 */
package com.evsanor.pressreader.android.core.downloading;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.support.v4.app.NotificationCompat;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.MyLibraryWidgetProvider;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.mylibrary.MyLibraryItem;

final class ItemDownloadListener implements MyLibraryItem.ProgressListener {

    final DownloadService service;
    final MyLibraryItem item;

    ItemDownloadListener(DownloadService service, MyLibraryItem item) {
        this.service = service;
        this.item = item;
    }

    @Override
    public final void onUpdate(int progress) {
        // Recomputes the combined progress notification across all queued items, not only this
        // one.
        service.updateDownloadNotification();

        final Context context = service.getApplicationContext();
        if (item.isDownloaded()) {
            MyLibraryWidgetProvider.refreshAll();
        }

        // Locked items get a widget refresh but no completion notification.
        if (item.isDownloaded() && !item.isLocked()) {
            final Intent notificationIntent = PressReaderApplication.instance.getIntentFactory().createMainIntent();
            notificationIntent.putExtra("issue_id", item.getDownloadId());
            notificationIntent.setAction("OPEN ITEM");
            // FLAG_UPDATE_CURRENT replaces the extras of an existing matching PendingIntent with
            // this item's id.
            PendingIntent contentIntent = PendingIntent.getActivity(context, 0,
                    notificationIntent, PendingIntent.FLAG_UPDATE_CURRENT);

            final NotificationCompat.Builder notificationBuilder = new NotificationCompat.Builder(
                    service.getApplicationContext());
            final NotificationCompat.Builder contentBuilder = notificationBuilder
                    .setContentTitle(service.getString(R.string.download_issue_complete, item.getTitle()))
                    .setSmallIcon(R.drawable.i_downloaded);
            contentBuilder.setAutoCancel(true);
            contentBuilder.setContentText(item.formatDate(service.getString(R.string.date_format_1)))
                    .setContentIntent(contentIntent);

            final NotificationManager manager = (NotificationManager) service
                    .getSystemService(Context.NOTIFICATION_SERVICE);
            // Uses id 100, separate from the progress notification 101, so a newer completion
            // replaces the previous one.
            manager.notify(100, notificationBuilder.build());
        }
        // i advances only on a successful send, so removing a dead client does not skip the one
        // that shifts into its place.
        int i = 0;
        while (i < service.clients.size()) {
            final Messenger messenger = service.clients.get(i);
            try {
                messenger.send(Message.obtain(null,
                        5, (int) item
                                .getDownloadId(), progress));
                i++;
            } catch (RemoteException e) {
                // The client is dead. Remove it from the list.
                service.clients.remove(i);
            }
        }
    }
}
