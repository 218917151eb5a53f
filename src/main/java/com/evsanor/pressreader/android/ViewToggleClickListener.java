/*
 * Click listener that asks the opinion trends activity to toggle its view whenever clicked.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class ViewToggleClickListener implements View.OnClickListener {
  final OpinionTrendsActivity activity;

  ViewToggleClickListener(OpinionTrendsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.toggleView();
  }
}
