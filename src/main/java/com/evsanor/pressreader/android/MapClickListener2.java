package com.evsanor.pressreader.android;

import android.location.Location;

import com.google.android.gms.maps.b;
import com.google.android.gms.maps.c;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;

final class MapClickListener2 implements c.c_2 {
  final OpinionTrendsActivity activity;

  MapClickListener2(OpinionTrendsActivity activity) {
    this.activity = activity;
  }

  @Override
  public final void a(LatLng position) {
    // Only the first circle that contains the tap is used; null entries are skipped.
    for (com.google.android.gms.maps.model.c circle : activity.circles) {
      if (circle == null) {
        continue;
      }

      LatLng circleCenter = circle.a();
      double circleRadius = circle.b();

      float[] distance = new float[1];
      Location.distanceBetween(position.b, position.c, circleCenter.b, circleCenter.c, distance);
      // distanceBetween yields meters; the test is strict, so a tap exactly on the edge counts as
      // outside.
      if (distance[0] < circleRadius) {
        // zoom the map to the bounds of the tapped circle
        LatLngBounds.a_2 builder = new LatLngBounds.a_2();
        // Offsets at 0, 90, 180 and 270 degrees around the center span the circle's full extent
        // for the bounds.
        builder.a(OpinionTrendsActivity.computeOffset(circleCenter, circleRadius, 0));
        builder.a(OpinionTrendsActivity.computeOffset(circleCenter, circleRadius, 90));
        builder.a(OpinionTrendsActivity.computeOffset(circleCenter, circleRadius, 180));
        builder.a(OpinionTrendsActivity.computeOffset(circleCenter, circleRadius, 270));
        c map = activity.map;
        com.google.android.gms.common.internal.c.a(!Double.isNaN(builder.c), "no included points");
        // The 40 dp padding is converted to pixels for the current screen density.
        map.a(b.a(new LatLngBounds(new LatLng(builder.a, builder.c), new LatLng(builder.b, builder.d)), ScreenUtils.dpToPx(40)));
        break;
      }
    }
  }
}
