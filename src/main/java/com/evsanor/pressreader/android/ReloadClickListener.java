/*
 * Click listener that asks the opinion trends activity to reload whenever its view is clicked.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class ReloadClickListener implements View.OnClickListener {
  final OpinionTrendsActivity activity;

  ReloadClickListener(OpinionTrendsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.reload();
  }
}
