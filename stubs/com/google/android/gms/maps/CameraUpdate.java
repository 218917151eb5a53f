// Stand-in for com.google.android.gms.maps.CameraUpdate (Google Maps Android API, play-services-maps):
// a camera move made by CameraUpdateFactory and applied by GoogleMap.moveCamera.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

public final class CameraUpdate {
    final LatLng target;
    final CameraPosition position;
    final LatLngBounds bounds;
    final int padding;

    CameraUpdate(LatLng target, CameraPosition position, LatLngBounds bounds, int padding) {
        this.target = target;
        this.position = position;
        this.bounds = bounds;
        this.padding = padding;
    }
}
