/*
 * Client side of the download service. bindService connects, and DownloadServiceConnection fills
 * in serviceMessenger and registers replyMessenger with code 1. sendStartDownload sends code 3
 * once connected, or retries later until it is. Code-5 progress messages coming back are passed to
 * completionListener.
 */
package com.evsanor.pressreader.android.core.downloading;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import java.util.Timer;

public final class DownloadServiceClient {

    /**
     * Null until the connection is established, and set back to null when the service disconnects.
     */
    public Messenger serviceMessenger;
    /**
     * Holds what bindService returned, which says whether the bind was accepted, not whether it
     * has connected yet.
     */
    public boolean bound;

    public final Messenger replyMessenger = new Messenger(new ClientHandler());
    public final ServiceConnection connection = new DownloadServiceConnection(this);
    public final Context context;
    public ItemCompletionListener completionListener;
    ServiceListener serviceListener;

    /**
     * The service sends code 5 on every progress update, so the listener is called repeatedly per
     * item, not only at completion. arg1 carries the item's download id.
     */
    private final class ClientHandler extends Handler {
        @Override
        public final void handleMessage(Message msg) {
            switch (msg.what) {
                case 5:
                    if (completionListener != null) {
                        completionListener.onItemCompleted(msg.arg1);
                    }
                    break;
                default:
                    super.handleMessage(msg);
            }
        }
    }

    public DownloadServiceClient(Context context) {
        this.context = context;
    }

    public final void bindService() {
        // Establish a connection with the service.
        bound = context.bindService(new Intent(context, DownloadService.class),
                connection, Context.BIND_AUTO_CREATE);
    }

    /**
     * With no messenger yet, a new Timer retries after 1000 ms through DelayedSendTask, which
     * lands back here. It keeps retrying each second until the service is connected.
     */
    public final void sendStartDownload(long itemId) {
        if (serviceMessenger == null) {
            new Timer().schedule(new DelayedSendTask(this, itemId), 1000);
        } else {
            try {
                // Message arguments are ints, so the id is narrowed to int for arg1.
                serviceMessenger.send(Message.obtain(null,
                        3, (int) itemId, 0));
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
    }

    public interface ItemCompletionListener {
        void onItemCompleted(long itemId);
    }

    public interface ServiceListener {}
}
