/*
 * Handles a tap on a hotspot row in the search suggestions. The spot is passed with the activity
 * to HotSpotMapActivity.selectHotSpot, then the search view loses focus.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class HotSpotSuggestionClickListener implements View.OnClickListener {
    final HotSpotMapActivity.HotSpot spot;
    final SearchSuggestionsTask task;

    HotSpotSuggestionClickListener(SearchSuggestionsTask task, HotSpotMapActivity.HotSpot hotSpot) {
        this.task = task;
        this.spot = hotSpot;
    }

    @Override
    public final void onClick(View v) {
        HotSpotMapActivity.selectHotSpot(this.task.activity, this.spot);
        this.task.activity.searchView.clearFocus();
    }
}
