/*
 * Task for TaskExecutor that sends clients message 1004 carrying true and then starts the
 * service's player.
 */
package com.evsanor.pressreader.android.radio;

import android.os.Message;

import com.evsanor.pressreader.android.core.TaskExecutor;

final class RadioStopTask extends TaskExecutor.Task {
    final RadioService service;

    RadioStopTask(RadioService radioService, String str) {
        super(str);
        this.service = radioService;
    }

    @Override
    public final void run() {
        this.service.sendToClients(Message.obtain(null, 1004, Boolean.valueOf(true)));
        this.service.playback.play();
    }
}
