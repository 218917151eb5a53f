/*
 * When the map's search view closes, it cancels any pending message 1239932, saves the current
 * query text as the search pattern, and searches the area under the map's current camera position.
 */
package com.evsanor.pressreader.android;

import android.support.v7.widget.SearchView;

final class HotSpotMapCloseListener implements SearchView.OnCloseListener {

    final HotSpotMapActivity hotSpotMap;

    HotSpotMapCloseListener(HotSpotMapActivity activity) {
        hotSpotMap = activity;
    }

    @Override
    public final boolean onClose() {
        hotSpotMap.handler.removeMessages(1239932);
        hotSpotMap.searchPattern = hotSpotMap.searchView.getQuery().toString();
        hotSpotMap.searchVisibleRegion(hotSpotMap.map.getCameraPosition());
        // Returning false leaves the SearchView's default close behaviour in place.
        return false;
    }
}
