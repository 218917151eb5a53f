/*
 * Rx action that starts a search when a new query string is submitted.
 */
package com.evsanor.pressreader.android;

import rx.functions.Action1;

final class SearchQuerySubmitAction implements Action1 {
    final OpinionTrendsActivity activity;

    SearchQuerySubmitAction(OpinionTrendsActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void call(Object o) {
        String query = (String) o;
        // Focus is cleared first, even when the query turns out unchanged.
        this.activity.searchView.clearFocus();
        query = query.trim();
        // Compares the trimmed text, so " news " after "news" does nothing. A new query resets
        // results, searches, then reloads, in that order.
        if (!query.equals(this.activity.query)) {
            this.activity.query = query;
            OpinionTrendsActivity.resetResults(this.activity);
            OpinionTrendsActivity.search(this.activity, this.activity.query);
            this.activity.reload();
        }
    }
}
