/*
 * On click, clears the map, then moves the camera to the user's location if one is known; without
 * a location the map is only cleared.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class LocateClickListener implements View.OnClickListener {
  final OpinionTrendsActivity activity;

  LocateClickListener(OpinionTrendsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onClick(View v) {
    activity.clearMap();
    if (activity.userLocation != null) {
      activity.moveCameraTo(activity.userLocation);
    }
  }
}
