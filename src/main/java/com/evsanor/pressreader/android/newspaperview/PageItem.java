/*
 * Contract for things drawn over a page: unscaled bounds, scaled drawing that returns its screen
 * rectangle, a scaled hit test and attached data.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.graphics.Canvas;
import android.graphics.RectF;

public interface PageItem {
   RectF getBounds();

   RectF draw(Canvas canvas, float offsetX, float offsetY, float scale, boolean selected);

   boolean intersects(RectF area, float scale);

   Object getData();
}
