/*
 * Click listener that tells the activity its filters changed and then refreshes it, in that order.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class ResetFiltersClickListener implements View.OnClickListener {
  final OpinionTrendsActivity activity;

  ResetFiltersClickListener(OpinionTrendsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.onFilterChanged();
    activity.refresh();
  }
}
