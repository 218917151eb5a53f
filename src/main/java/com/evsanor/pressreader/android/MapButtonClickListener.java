/*
 * Requests location permission, then centres the camera on the last known location; with no
 * location yet, only the permission request happens.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class MapButtonClickListener implements View.OnClickListener {
    final HotSpotMapActivity activity;

    MapButtonClickListener(HotSpotMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        this.activity.requestLocationPermission();
        if (this.activity.lastMyLocation != null) {
            this.activity.moveCameraToLocation(this.activity.lastMyLocation);
        }
    }
}
