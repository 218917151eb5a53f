/*
 * Makes the tapped marker's hotspot, as found by HotSpotMapActivity.findHotSpot, the selection and
 * refreshes the list.
 */
package com.evsanor.pressreader.android;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.Marker;

final class MarkerClickListener implements GoogleMap.OnMarkerClickListener {
    final HotSpotMapActivity activity;

    MarkerClickListener(HotSpotMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onMarkerClick(Marker marker) {
        this.activity.selectedHotSpot = HotSpotMapActivity.findHotSpot(this.activity, marker);
        this.activity.refreshList();
        // Returning false lets the map still run its default marker handling, centring the camera
        // and opening the info window.
        return false;
    }
}
