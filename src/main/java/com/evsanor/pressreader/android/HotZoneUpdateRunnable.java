/*
 * UI-thread step queued by HotZoneInfoTask that reloads the order preview once the hot zone
 * content has been stored.
 */
package com.evsanor.pressreader.android;

final class HotZoneUpdateRunnable implements Runnable {
    final HotZoneInfoTask task;

    HotZoneUpdateRunnable(HotZoneInfoTask hotZoneInfoTask) {
        this.task = hotZoneInfoTask;
    }

    @Override
    public final void run() {
        this.task.outer.order.loadPreview();
    }
}
