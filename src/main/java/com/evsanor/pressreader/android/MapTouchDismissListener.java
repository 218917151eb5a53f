/*
 * Touch listener that calls loadMore on every touch event and returns true, which consumes the
 * event so the touched view gets no further handling of it.
 */
package com.evsanor.pressreader.android;

import android.view.MotionEvent;
import android.view.View;

final class MapTouchDismissListener implements View.OnTouchListener {
  final OpinionTrendsActivity activity;

  MapTouchDismissListener(OpinionTrendsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final boolean onTouch(View v, MotionEvent event) {
    activity.loadMore();
    return true;
  }
}
