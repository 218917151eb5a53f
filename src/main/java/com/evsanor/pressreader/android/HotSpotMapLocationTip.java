/*
 * Press-highlight handler with normal and pressed backgrounds. A tap looks up the hot spot that
 * belongs to the tapped marker and selects it in the activity.
 */
package com.evsanor.pressreader.android;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

final class HotSpotMapLocationTip extends HotSpotMapActivity.InfoWindowHolder.PressHighlightListener {

    final HotSpotMapActivity.InfoWindowHolder markerHolder;
    final HotSpotMapActivity hotSpotMap;

    HotSpotMapLocationTip(HotSpotMapActivity.InfoWindowHolder infoWindowHolder, View view, Drawable normalBackground, Drawable pressedBackground, HotSpotMapActivity hotSpotMapActivity) {
        infoWindowHolder.super(view, normalBackground, pressedBackground);
        markerHolder = infoWindowHolder;
        hotSpotMap = hotSpotMapActivity;
    }

    @Override
    protected final void onTapped(View targetView, Marker targetMarker) {
        // The marker, not the view, decides which hot spot is selected: findHotSpot maps it back
        // to its HotSpot before selectHotSpot runs.
        HotSpotMapActivity.selectHotSpot(markerHolder.hotSpotMap, HotSpotMapActivity.findHotSpot(markerHolder.hotSpotMap, targetMarker));
    }
}
