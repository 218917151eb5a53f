// Stand-in for com.google.android.gms.maps.model.BitmapDescriptor (Google Maps Android API, play-services-maps):
// names the image a marker is drawn with (here: a drawable resource id).
package com.google.android.gms.maps.model;

public final class BitmapDescriptor {
    final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }
}
