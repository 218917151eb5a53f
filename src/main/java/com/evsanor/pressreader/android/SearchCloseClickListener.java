/*
 * Close-button handler for the map screen's search box: it drops the search pattern and any queued
 * search message, then collapses an empty search view or clears a non-empty query while keeping
 * the keyboard up, and finally searches the visible map region again.
 */
package com.evsanor.pressreader.android;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

final class SearchCloseClickListener implements android.view.View.OnClickListener {

    SearchCloseClickListener(HotSpotMapActivity hotspotmapactivity) {
        activity = hotspotmapactivity;
    }

    @Override
    public final void onClick(View v) {
        activity.searchPattern = null;
        // Same message code the focus listeners queue; removing it stops a pending one from
        // running after the close.
        activity.handler.removeMessages(1239932);
        if(TextUtils.isEmpty(activity.searchView.getQuery())) {
            // An empty query only collapses when the view is iconified by default.
            if(activity.searchView.isIconfiedByDefault()) {
                activity.searchView.clearFocus();
                activity.searchView.setIconified(true);
            }
        } else {
            // true submits the now empty query.
            activity.searchView.setQuery(null, true);
            activity.searchView.requestFocus();
            ((InputMethodManager)activity.getSystemService(Activity.INPUT_METHOD_SERVICE)).toggleSoftInput(InputMethodManager.SHOW_FORCED, 0);
        }
        // Runs in both branches.
        activity.searchVisibleRegion(activity.map.getCameraPosition());
    }

    final HotSpotMapActivity activity;
}
