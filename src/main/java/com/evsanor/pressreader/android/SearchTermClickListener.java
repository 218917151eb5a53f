/*
 * Click handler that searches for a fixed term through the parent's activity.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class SearchTermClickListener implements View.OnClickListener {
    final SearchSuggestionsTask2 parent;
    /**
     * Fixed at construction, so every click searches the same text.
     */
    final String term;

    SearchTermClickListener(SearchSuggestionsTask2 parent, String term) {
        this.parent = parent;
        this.term = term;
    }

    @Override
    public final void onClick(View v) {
        OpinionTrendsActivity.searchTerm(parent.activity, term);
    }
}
