/*
 * Relays every camera change on the map to the activity's searchVisibleRegion with the new camera
 * position, so each pan or zoom leads to a search of the visible region.
 */
package com.evsanor.pressreader.android;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

final class CameraChangeListener implements GoogleMap.OnCameraChangeListener {
    final HotSpotMapActivity activity;

    CameraChangeListener(HotSpotMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onCameraChange(CameraPosition position) {
        this.activity.searchVisibleRegion(position);
    }
}
