/*
 * Pauses playback when this receiver gets a broadcast while the service is prepared and playing.
 * It then sends clients message 1004 carrying false and refreshes the notification.
 */
package com.evsanor.pressreader.android.radio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

final class AudioBecomingNoisyReceiver extends BroadcastReceiver {
    final RadioService service;

    AudioBecomingNoisyReceiver(RadioService radioService) {
        this.service = radioService;
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // The prepared check comes first, so the player is asked isPlaying only on a prepared
        // service.
        if (this.service.prepared && this.service.playback.isPlaying()) {
            RadioService.pausePlayback(this.service);
            this.service.sendToClients(Message.obtain(null, 1004, Boolean.valueOf(false)));
            this.service.showNotification(false);
        }
    }
}
