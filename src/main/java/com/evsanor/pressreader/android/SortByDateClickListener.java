/*
 * Click listener that switches the activity's sort mode to Date whenever its view is clicked.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class SortByDateClickListener implements View.OnClickListener {
  final OpinionTrendsActivity activity;

  SortByDateClickListener(OpinionTrendsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.setSortMode(OpinionTrendsActivity.SortMode.Date);
  }
}
