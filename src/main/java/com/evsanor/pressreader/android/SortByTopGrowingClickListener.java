/*
 * Click listener that switches the activity's sort mode to TopGrowing whenever its view is
 * clicked.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class SortByTopGrowingClickListener implements View.OnClickListener {
  final OpinionTrendsActivity activity;

  SortByTopGrowingClickListener(OpinionTrendsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.setSortMode(OpinionTrendsActivity.SortMode.TopGrowing);
  }
}
