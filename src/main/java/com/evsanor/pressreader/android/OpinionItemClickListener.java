/*
 * Opens the opinion tied to a search suggestion row, then clears the search view's focus. The
 * activity is reached through the owning suggestions task.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class OpinionItemClickListener implements View.OnClickListener {

  final SearchSuggestionsTask2 task;
  final OpinionTrendsActivity.OpinionItem opinion;

  OpinionItemClickListener(SearchSuggestionsTask2 task, OpinionTrendsActivity.OpinionItem opinion) {
    this.task = task;
    this.opinion = opinion;
  }

  @Override
  public final void onClick(View v) {
    this.task.activity.openOpinion(this.opinion);
    this.task.activity.searchView.clearFocus();
  }
}
