/*
 * Forwards SearchView text events to the listeners registered in SearchCallbacks. A submit goes to
 * the suggestion listener, and each text change goes to the result listener.
 */
package com.evsanor.pressreader.android;

import android.support.v7.widget.SearchView;

import com.evsanor.pressreader.android.view.search.SearchCallbacks;

final class SearchQueryListener implements SearchView.OnQueryTextListener {
    final OpinionTrendsActivity activity;
    final SearchCallbacks callbacks;

    SearchQueryListener(OpinionTrendsActivity activity, SearchCallbacks callbacks) {
        this.activity = activity;
        this.callbacks = callbacks;
    }

    @Override
    public final boolean onQueryTextSubmit(String newText) {
        SearchCallbacks callbacks = this.callbacks;
        // The listeners are installed only when the Rx streams subscribe, so events that arrive
        // earlier are dropped.
        if (callbacks.suggestionListener != null) {
            callbacks.suggestionListener.onQuery(newText);
        }
        // Returning true tells SearchView the event was handled, so it takes no default action.
        return true;
    }

    @Override
    public final boolean onQueryTextChange(String newText) {
        SearchCallbacks callbacks = this.callbacks;
        if (callbacks.resultListener != null) {
            callbacks.resultListener.onQuery(newText);
        }
        return true;
    }
}
