/*
 * Handles a tap on a history suggestion row. It puts the stored query into the search view,
 * removes focus, makes the query the opinions filter, then reports the filter change and
 * refreshes.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class HistoryItemClickListener implements View.OnClickListener {

  final SearchSuggestionsTask2 task;
  final String query;

  HistoryItemClickListener(SearchSuggestionsTask2 task, String query) {
    this.task = task;
    this.query = query;
  }

  @Override
  public final void onClick(View v) {
    // Passing false means setQuery does not submit; the steps below apply the query instead.
    this.task.activity.searchView.setQuery(this.query, false);
    this.task.activity.searchView.clearFocus();
    // The filter is assigned before onFilterChanged and refresh run, so both calls see the new
    // query.
    this.task.activity.opinionsFilter = this.query;
    this.task.activity.onFilterChanged();
    this.task.activity.refresh();
  }
}
