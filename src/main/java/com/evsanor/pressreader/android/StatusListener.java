package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.hotzone.HotzoneController;

/**
 * Hotzone listener for NavigationActivity that forwards each status change through runOnUiThread,
 * so updateHotzoneIcon changes menu items on the UI thread.
 */
final class StatusListener implements HotzoneController.HotzoneListener {
    final NavigationActivity activity;

    StatusListener(NavigationActivity navigationActivity) {
        this.activity = navigationActivity;
    }

    @Override
    public final void onStatusChanged(HotzoneController.HotzoneStatus status, boolean animate) {
        this.activity.runOnUiThread(new StatusUpdateRunnable(this, status, animate));
    }
}
