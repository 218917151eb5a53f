// Stand-in for com.google.android.gms.maps.model.BitmapDescriptorFactory (Google Maps Android API, play-services-maps).
package com.google.android.gms.maps.model;

public final class BitmapDescriptorFactory {
    private BitmapDescriptorFactory() {
    }

    public static BitmapDescriptor fromResource(int resourceId) {
        return new BitmapDescriptor(resourceId);
    }
}
