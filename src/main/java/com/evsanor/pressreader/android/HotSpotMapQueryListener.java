/*
 * Drives search from the map's search view. Each text change restarts a one-second debounce of
 * message 1239932. A submit cancels that pending message, drops focus and searches the trimmed
 * query at once.
 */
package com.evsanor.pressreader.android;

import android.support.v7.widget.SearchView;

final class HotSpotMapQueryListener implements SearchView.OnQueryTextListener {

    final HotSpotMapActivity hotSpotMap;

    HotSpotMapQueryListener(HotSpotMapActivity activity) {
        hotSpotMap = activity;
    }

    @Override
    public final boolean onQueryTextSubmit(String query) {
        hotSpotMap.handler.removeMessages(1239932);
        hotSpotMap.searchView.clearFocus();
        hotSpotMap.search(query.trim());
        // Returning true marks the submit as handled, so the SearchView skips its default search
        // action.
        return true;
    }

    @Override
    public final boolean onQueryTextChange(String s) {
        hotSpotMap.handler.removeMessages(1239932);
        // Removing before re-posting means that steady typing keeps pushing the search back; it
        // fires 1000 ms after the last change.
        hotSpotMap.handler.sendEmptyMessageDelayed(1239932, 1000L);
        return true;
    }
}
