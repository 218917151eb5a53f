/*
 * A tap on the map outside any marker clears the activity's selected hotspot and then refreshes
 * the list.
 */
package com.evsanor.pressreader.android;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;

final class MapClickListener implements GoogleMap.OnMapClickListener {
    final HotSpotMapActivity activity;

    MapClickListener(HotSpotMapActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onMapClick(LatLng latLng) {
        this.activity.selectedHotSpot = null;
        this.activity.refreshList();
    }
}
