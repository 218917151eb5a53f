/*
 * Refreshes the activity when the map camera moves, but skips any camera change that arrives
 * within two seconds of the activity's last recorded camera move time.
 */
package com.evsanor.pressreader.android;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.CameraPosition;

final class CameraChangeListener2 implements GoogleMap.OnCameraChangeListener {
  final OpinionTrendsActivity activity;

  CameraChangeListener2(OpinionTrendsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onCameraChange(CameraPosition position) {
    // ignore camera changes that follow a recent programmatic move
    final long delta = Math.abs(activity.lastCameraMoveTime - System.currentTimeMillis());
    // Because of Math.abs, a recorded time later than now also counts as recent. Example: a gap of
    // 1500 ms skips the refresh, and a gap of 2000 ms refreshes.
    if (delta >= 2000L) {
      activity.refresh();
    }
  }
}
