/*
 * Click listener that asks the opinion trends activity to load more items whenever its view is
 * clicked.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class DismissClickListener2 implements View.OnClickListener {
  final OpinionTrendsActivity activity;

  DismissClickListener2(OpinionTrendsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.loadMore();
  }
}
