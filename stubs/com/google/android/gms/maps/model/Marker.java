// Stand-in for com.google.android.gms.maps.model.Marker (Google Maps Android API, play-services-maps):
// a marker made from MarkerOptions; like the real one it hands its calls to the map that owns it.
package com.google.android.gms.maps.model;

public final class Marker {
    /** The owning map's side of a marker (the real Marker wraps a delegate the same way). */
    public interface Delegate {
        void showInfoWindow(Marker marker);

        void hideInfoWindow(Marker marker);

        boolean isInfoWindowShown(Marker marker);
    }

    private final MarkerOptions options;
    private final Delegate delegate;

    public Marker(MarkerOptions options, Delegate delegate) {
        this.options = options;
        this.delegate = delegate;
    }

    public LatLng getPosition() {
        return options.position;
    }

    public void showInfoWindow() {
        delegate.showInfoWindow(this);
    }

    public void hideInfoWindow() {
        delegate.hideInfoWindow(this);
    }

    public boolean isInfoWindowShown() {
        return delegate.isInfoWindowShown(this);
    }
}
