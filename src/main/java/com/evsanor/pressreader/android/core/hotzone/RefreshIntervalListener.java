/*
 * Reads the poll interval from the "call-interval" element.
 */
package com.evsanor.pressreader.android.core.hotzone;

import android.sax.EndTextElementListener;

final class RefreshIntervalListener implements EndTextElementListener {

    final HotspotStatusTask task;

    RefreshIntervalListener(HotspotStatusTask task) {
        this.task = task;
    }

    @Override
    public final void end(String body) {
        // The value is in seconds, so "30" becomes 30000 ms; the next reload message is posted
        // after that delay and replaces any pending one.
        task.controller.refreshIntervalMs = Integer.valueOf(body) * 1000;
        task.controller.handler.removeMessages(1);
        task.controller.handler.sendEmptyMessageDelayed(1, task.controller.refreshIntervalMs);
    }
}
