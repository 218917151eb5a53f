package com.evsanor.pressreader.android.core.downloading;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

/**
 * Registers the client's reply Messenger with the service as soon as the binder arrives.
 */
final class DownloadServiceConnection implements ServiceConnection {

    final DownloadServiceClient client;

    DownloadServiceConnection(DownloadServiceClient client) {
        this.client = client;
    }

    @Override
    public final void onServiceConnected(ComponentName className, IBinder service) {
        // This is called when the connection with the service has been
        // established, giving us the object we can use to
        // interact with the service. We are communicating with the
        // service using a Messenger, so here we get a client-side
        // representation of that from the raw service object.
        client.serviceMessenger = new Messenger(service);
        try {
            // Code 1 makes the service add the replyTo Messenger to its client list.
            final Message msg = Message.obtain(null, 1);
            msg.replyTo = client.replyMessenger;
            client.serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        } finally {
            if (client.serviceListener != null) {
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName className) {
        // This is called when the connection with the service has been
        // unexpectedly disconnected -- that is, its process crashed.
        client.serviceMessenger = null;
    }
}
