/*
 * Click listener that switches the activity's sort mode to Rate whenever its view is clicked.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class SortByRateClickListener implements View.OnClickListener {
  final OpinionTrendsActivity activity;

  SortByRateClickListener(OpinionTrendsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.setSortMode(OpinionTrendsActivity.SortMode.Rate);
  }
}
