/*
 * Press-highlight handler with only a pressed background. Each tap expands or collapses the info
 * window's description section and then shows the window again.
 */
package com.evsanor.pressreader.android;

import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.gms.maps.model.Marker;

final class HotSpotMapToggleTip extends HotSpotMapActivity.InfoWindowHolder.PressHighlightListener {

    final HotSpotMapActivity.InfoWindowHolder markerHolder;
    final HotSpotMapActivity hotSpotMap;

    HotSpotMapToggleTip(HotSpotMapActivity.InfoWindowHolder infoWindowHolder, View view, Drawable pressedBackground, HotSpotMapActivity hotSpotMapActivity) {
        infoWindowHolder.super(view, null, pressedBackground);
        markerHolder = infoWindowHolder;
        hotSpotMap = hotSpotMapActivity;
    }

    @Override
    protected final void onTapped(View targetView, Marker targetMarker) {
        if (markerHolder.descriptionContainer.getVisibility() == View.VISIBLE) {
            markerHolder.descriptionContainer.setVisibility(View.GONE);
            // The description label's tag holds the hot spot whose description is open. It is
            // cleared on collapse and set from the tapped marker on expand.
            markerHolder.descriptionLabel.setTag(null);
        } else {
            markerHolder.descriptionContainer.setVisibility(View.VISIBLE);
            markerHolder.descriptionLabel.setTag(HotSpotMapActivity.findHotSpot(markerHolder.hotSpotMap, targetMarker));
        }
        // Info windows are drawn as a snapshot, so the window must be shown again to reflect the
        // new description visibility.
        targetMarker.showInfoWindow();
    }
}
