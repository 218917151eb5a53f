/*
 * Relays call-state changes to RadioService. The service's autoPlay flag marks playback that a
 * call stopped, so it can be restarted once the call ends, and clients learn of each pause or
 * restart through message 1006.
 */
package com.evsanor.pressreader.android.radio;

import android.os.Message;

import com.evsanor.pressreader.android.core.AudioFocusHelper;

final class RadioNetworkListener implements AudioFocusHelper.AudioFocusCallback {
    final RadioService service;

    RadioNetworkListener(RadioService radioService) {
        this.service = radioService;
    }

    // Pauses playback while the interruption lasts and resumes it once it is over.
    @Override
    public final void onCallStateChanged(boolean callActive) {
        // With no player yet, autoPlay just mirrors the call state, and nothing is paused or
        // resumed.
        if (this.service.playback == null) {
            this.service.autoPlay = callActive;
        } else if (callActive && !this.service.paused) {
            RadioService.pausePlayback(this.service);
            this.service.autoPlay = true;
            this.service.sendToClients(Message.obtain(null, 1006, Boolean.valueOf(false)));
        } else if (this.service.autoPlay && !callActive && !this.service.playback.isPlaying()) {
            RadioService.resumePlayback(this.service);
            this.service.autoPlay = false;
            this.service.sendToClients(Message.obtain(null, 1006, Boolean.valueOf(true)));
        }
    }
}
