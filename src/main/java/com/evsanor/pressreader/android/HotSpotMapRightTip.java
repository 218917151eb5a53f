/*
 * Press-highlight handler for an info-window view that has only a pressed background, because the
 * normal background is passed as null. A completed tap goes to the activity's URL click listener
 * with the tapped view.
 */
package com.evsanor.pressreader.android;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

final class HotSpotMapRightTip extends HotSpotMapActivity.InfoWindowHolder.PressHighlightListener {

    final HotSpotMapActivity.InfoWindowHolder markerHolder;
    final HotSpotMapActivity hotSpotMap;

    HotSpotMapRightTip(HotSpotMapActivity.InfoWindowHolder infoWindowHolder, View view, Drawable pressedBackground, HotSpotMapActivity hotSpotMapActivity) {
        // The qualified super call is needed because PressHighlightListener is an inner class of
        // InfoWindowHolder.
        infoWindowHolder.super(view, null, pressedBackground);
        markerHolder = infoWindowHolder;
        hotSpotMap = hotSpotMapActivity;
    }

    @Override
    protected final void onTapped(View targetView , Marker targetMarker) {
        markerHolder.hotSpotMap.urlClickListener.onClick(targetView);
    }
}
