// Stand-in for com.google.android.gms.maps.model.Circle (Google Maps Android API, play-services-maps):
// a circle the map keeps, made from CircleOptions.
package com.google.android.gms.maps.model;

public final class Circle {
    private final CircleOptions options;

    public Circle(CircleOptions options) {
        this.options = options;
    }

    public LatLng getCenter() {
        return options.center;
    }

    public double getRadius() {
        return options.radius;
    }
}
