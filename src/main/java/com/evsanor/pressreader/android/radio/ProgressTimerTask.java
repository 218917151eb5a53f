/*
 * Timer callback that sends clients message 1005 with the current playback position on each tick,
 * and cancels itself once the service has no playback.
 */
package com.evsanor.pressreader.android.radio;

import android.os.Message;

import java.util.TimerTask;

/**
 * TimerTask that sends the playback position to clients
 */
final class ProgressTimerTask extends TimerTask {
    final RadioService service;

    ProgressTimerTask(RadioService service) {
        this.service = service;
    }

    public final void run() {
        if (service.playback == null) {
            cancel();
        } else {
            service.sendToClients(Message.obtain(null, 1005, service.playback.getPosition()));
        }
    }
}
