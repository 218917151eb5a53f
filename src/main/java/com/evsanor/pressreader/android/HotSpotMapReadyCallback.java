/*
 * Once the Google map is ready, it is configured through HotSpotMapActivity.setUpMap, and only
 * after that does the activity process its intent.
 */
package com.evsanor.pressreader.android;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;

final class HotSpotMapReadyCallback implements OnMapReadyCallback {

    final HotSpotMapActivity hotSpotMap;

    HotSpotMapReadyCallback(HotSpotMapActivity activity) {
        hotSpotMap = activity;
    }

    @Override
    public final void onMapReady(GoogleMap googleMap) {
        HotSpotMapActivity.setUpMap(hotSpotMap, googleMap);
        hotSpotMap.handleIntent();
    }
}
