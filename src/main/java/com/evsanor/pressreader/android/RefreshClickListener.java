/*
 * Click handler that calls OpinionTrendsActivity.refresh for the activity owned by the parent
 * SearchSuggestionsTask2.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class RefreshClickListener implements View.OnClickListener {
    final SearchSuggestionsTask2 parent;

    RefreshClickListener(SearchSuggestionsTask2 parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(View v) {
        OpinionTrendsActivity.refresh(this.parent.activity);
    }
}
