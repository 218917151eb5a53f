/*
 * Handles a tap on the clear-history row of the suggestion list by passing the owning task's
 * activity to HotSpotMapActivity.executeHotSpotTask.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class ClearHistoryClickListener implements View.OnClickListener {
    final SearchSuggestionsTask task;

    ClearHistoryClickListener(SearchSuggestionsTask task) {
        this.task = task;
    }

    @Override
    public final void onClick(View v) {
        HotSpotMapActivity.executeHotSpotTask(this.task.activity);
    }
}
