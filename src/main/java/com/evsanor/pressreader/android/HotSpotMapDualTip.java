/*
 * Press-highlight handler for an info-window view that has both a normal and a pressed background.
 * A completed tap is passed on to the activity's distance click listener, together with the tapped
 * view.
 */
package com.evsanor.pressreader.android;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

final class HotSpotMapDualTip extends HotSpotMapActivity.InfoWindowHolder.PressHighlightListener {

    final HotSpotMapActivity.InfoWindowHolder markerHolder;
    final HotSpotMapActivity hotSpotMap;

    HotSpotMapDualTip(HotSpotMapActivity.InfoWindowHolder infoWindowHolder, View view, Drawable normalBackground, Drawable pressedBackground, HotSpotMapActivity hotSpotMapActivity) {
        // PressHighlightListener is an inner class of InfoWindowHolder, so its constructor must be
        // called on an enclosing holder instance.
        infoWindowHolder.super(view, normalBackground, pressedBackground);
        markerHolder = infoWindowHolder;
        hotSpotMap = hotSpotMapActivity;
    }

    @Override
    protected final void onTapped(View targetView, Marker targetMarker) {
        markerHolder.hotSpotMap.distanceClickListener.onClick(targetView);
    }
}
