/*
 * Suggestion listener for the map search view that turns a tap on a suggestion into a click on
 * that row's own listener, if the row is an enabled ClickableListItem.
 */
package com.evsanor.pressreader.android;

import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.Adapter;

import com.evsanor.pressreader.android.search.ClickableListItem;

final class SuggestionClickListener implements SearchView.OnSuggestionListener {

    SuggestionClickListener(HotSpotMapActivity hotspotmapactivity) {
        activity = hotspotmapactivity;
    }

    @Override
    public final boolean onSuggestionSelect(int position) {
        // false keeps the search view's default handling of highlight moves.
        return false;
    }

    @Override
    public final boolean onSuggestionClick(int position) {
        Adapter listadapter = activity.searchView.getSuggestionsAdapter();
        // Out-of-range positions fall through; for example, position 5 with 3 items returns false.
        if(listadapter != null && listadapter.getCount() > position && position >= 0) {
            // A fresh row is built with no convertView or parent, only to read its state and
            // listener.
            View view = listadapter.getView(position, null, null);
            if(view != null && view.isEnabled() && (view instanceof ClickableListItem)) {
                ((ClickableListItem)view).getClickListener().onClick(view);
                // true marks the click as handled, so the search view's default handling is
                // skipped.
                return true;
            }
        }
        return false;
    }

    final HotSpotMapActivity activity;
}
