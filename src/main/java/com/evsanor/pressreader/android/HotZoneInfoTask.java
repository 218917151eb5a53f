/*
 * Background task submitted by HotZoneStateListener: it fetches hot zone info for the given
 * service, stores the result in the order's htmlContent, then schedules HotZoneUpdateRunnable on
 * the UI thread.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.TaskExecutor;

final class HotZoneInfoTask extends TaskExecutor.Task {
    final Service service;
    final HotZoneStateListener outer;

    HotZoneInfoTask(HotZoneStateListener hotZoneStateListener, String str, Service service) {
        super(str);
        this.outer = hotZoneStateListener;
        this.service = service;
    }

    @Override
    public final void run() {
        this.outer.order.htmlContent = PressReaderApplication.instance.getHotzoneController().fetchHotzoneInfo(this.service);
        // htmlContent is set even when the activity is finishing; only the UI follow-up is
        // skipped.
        if (!this.outer.order.isFinishing()) {
            this.outer.order.runOnUiThread(new HotZoneUpdateRunnable(this));
        }
    }
}
