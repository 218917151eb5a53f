/*
 * On a map tap, finds the first drawn opinion circle that contains the tapped point and fits the
 * camera to that circle. Containment compares the great-circle distance from
 * Location.distanceBetween, in metres, with the circle's radius.
 */
package com.evsanor.pressreader.android;

import android.location.Location;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;

final class MapClickListener2 implements GoogleMap.OnMapClickListener {
  final OpinionTrendsActivity activity;

  MapClickListener2(OpinionTrendsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void onMapClick(LatLng position) {
    // Circles are checked in list order, so among overlapping circles the earliest added wins.
    // Null entries are skipped.
    for (com.google.android.gms.maps.model.Circle circle : activity.circles) {
      if (circle == null) {
        continue;
      }

      LatLng circleCenter = circle.getCenter();
      double circleRadius = circle.getRadius();

      float[] distance = new float[1];
      Location.distanceBetween(position.latitude, position.longitude, circleCenter.latitude, circleCenter.longitude, distance);
      // The comparison is strict, so a tap exactly on the circle's edge does not count as inside.
      if (distance[0] < circleRadius) {
        // zoom the map to the bounds of the tapped circle
        LatLngBounds.Builder builder = new LatLngBounds.Builder();
        // Points one radius away at bearings 0, 90, 180 and 270 (north, east, south, west) form
        // bounds that enclose the whole circle.
        builder.include(OpinionTrendsActivity.computeOffset(circleCenter, circleRadius, 0));
        builder.include(OpinionTrendsActivity.computeOffset(circleCenter, circleRadius, 90));
        builder.include(OpinionTrendsActivity.computeOffset(circleCenter, circleRadius, 180));
        builder.include(OpinionTrendsActivity.computeOffset(circleCenter, circleRadius, 270));
        GoogleMap map = activity.map;
        // Keeps 40 dp of padding around the bounds. moveCamera jumps straight to the new view
        // without animation.
        map.moveCamera(CameraUpdateFactory.newLatLngBounds(builder.build(), ScreenUtils.dpToPx(40)));
        // At most one circle is zoomed to per tap.
        break;
      }
    }
  }
}
