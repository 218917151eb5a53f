/*
 * Fills the search view with a tapped history entry and runs the activity's search for that text.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class HistoryClickListener implements View.OnClickListener {
    final String query;
    final SearchSuggestionsTask task;

    HistoryClickListener(SearchSuggestionsTask task, String str) {
        this.task = task;
        this.query = str;
    }

    @Override
    public final void onClick(View v) {
        // Passing false only shows the text; the search itself is started explicitly below, after
        // focus is cleared.
        this.task.activity.searchView.setQuery(this.query, false);
        this.task.activity.searchView.clearFocus();
        this.task.activity.search(this.query);
    }
}
