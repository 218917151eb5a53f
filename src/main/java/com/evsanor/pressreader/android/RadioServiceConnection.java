/*
 * Links the radio screen to its playback service over Messengers, one for sending and one for
 * replies.
 */
package com.evsanor.pressreader.android;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

final class RadioServiceConnection implements ServiceConnection {
    final Radio radio;

    RadioServiceConnection(Radio radio) {
        this.radio = radio;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        this.radio.serviceMessenger = new Messenger(service);
        // The latch opens as soon as the messenger exists, so anything waiting on it can send
        // right away.
        this.radio.serviceLatch.countDown();
        Message msg = Message.obtain(null, 1);
        // replyTo gives the service the screen's own messenger for its answers to message 1.
        msg.replyTo = this.radio.replyMessenger;
        try {
            this.radio.serviceMessenger.send(msg);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        // The latch does not reset on disconnect, so serviceMessenger can be null after the latch
        // has opened.
        this.radio.serviceMessenger = null;
    }
}
