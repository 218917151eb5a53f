/*
 * Carries one hotzone status change to the UI thread: it holds the status and animate flag from
 * the moment it is posted and applies them through the listener's activity when run.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.hotzone.HotzoneController;

final class StatusUpdateRunnable implements Runnable {
    final StatusListener listener;
    final HotzoneController.HotzoneStatus status;
    final boolean animate;

    StatusUpdateRunnable(StatusListener statusListener, HotzoneController.HotzoneStatus hotzoneStatus, boolean animate) {
        this.listener = statusListener;
        this.status = hotzoneStatus;
        this.animate = animate;
    }

    @Override
    public final void run() {
        this.listener.activity.updateHotzoneIcon(this.status, this.animate);
    }
}
