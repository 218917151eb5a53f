package com.evsanor.pressreader.android;

import com.google.android.gms.maps.c;
import com.google.android.gms.maps.k;

/**
 * The map has to be set up before the intent is handled, because handling the intent works on that
 * map.
 */
final class HotSpotMapReadyCallback implements k {

    final HotSpotMapActivity hotSpotMap;

    HotSpotMapReadyCallback(HotSpotMapActivity activity) {
        hotSpotMap = activity;
    }

    @Override
    public final void a(c googleMap) {
        hotSpotMap.setupMap(googleMap);
        hotSpotMap.handleIntent();
    }
}
