/*
 * Draws one rectangular region of a newspaper page, such as article text, a highlighted element, a
 * search hit or a media adget, and tests it against visible areas. Bounds are kept in unscaled
 * page coordinates. draw scales and offsets them, then drawDecoration clamps the rectangle to the
 * canvas and paints a rounded highlight, a nine-patch shadow or the adget itself. The returned
 * rectangle reflects that clamping. Paint and shadow drawables are shared statics loaded once when
 * the class is initialised.
 */
package com.evsanor.pressreader.android.newspaperview;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.NinePatchDrawable;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.pagedata.Adget;

public final class PageRegion implements PageItem {
   /**
    * Shared by all instances and filled in by the static block at the end of the class.
    */
   private static final Paint highlightPaint = new Paint();
   private static final Rect shadowPadding = new Rect();
   private static final Rect searchShadowPadding = new Rect();
   private static final NinePatchDrawable shadow;
   private static final NinePatchDrawable searchShadow;
   // 0 article text, 1 highlighted element, 2 search hit, 3 media adget
   final int kind;
   /**
    * Unscaled page coordinates; equals and hashCode depend only on this.
    */
   RectF bounds;
   Object data;

   public PageRegion(RectF bounds, int kind, Object data) {
      this.bounds = bounds;
      this.kind = kind;
      this.data = data;
   }

   public PageRegion() {
      // Search-hit regions built this way leave bounds and data null until they are assigned.
      this.kind = 2;
   }

   @Override
   public final RectF getBounds() {
      return this.bounds;
   }

   @Override
   public final RectF draw(Canvas canvas, float offsetX, float offsetY, float scale, boolean selected) {
      // Scale first, then offset: left 10 at scale 2 with offsetX 5 lands at 25.
      RectF rect = new RectF(this.bounds.left * scale + offsetX, this.bounds.top * scale + offsetY, this.bounds.right * scale + offsetX, this.bounds.bottom * scale + offsetY);
      // drawDecoration may clamp rect in place, so the selection outline and the returned
      // rectangle use the clamped edges.
      this.drawDecoration(canvas, rect, scale);
      if (selected) {
         Paint paint = new Paint();
         paint.setColor(-7829368);
         paint.setStyle(Paint.Style.STROKE);
         paint.setStrokeWidth(3.0F);
         canvas.drawRect(rect, paint);
      }

      return rect;
   }

   public final void drawDecoration(Canvas canvas, RectF rect, float scale) {
      if (this.kind == 1) {
         // Edges are clamped to the canvas widened by 3*scale on each side; at scale 2 a left of
         // -50 becomes -6.
         float margin = 3.0F * scale;
         if (rect.left < -margin) {
            rect.left = -margin;
         }

         if (rect.top < -margin) {
            rect.top = -margin;
         }

         if (rect.right > (float)canvas.getWidth() + margin) {
            rect.right = (float)canvas.getWidth() + margin;
         }

         if (rect.bottom > (float)canvas.getHeight() + margin) {
            rect.bottom = (float)canvas.getHeight() + margin;
         }

         // Regions clamped to nothing are not drawn.
         if (rect.width() <= 0.0F) {
            return;
         }

         if (rect.height() <= 0.0F) {
            return;
         }

         canvas.drawRoundRect(rect, scale * 3.0F, scale * 3.0F, highlightPaint);
      } else if (this.kind == 3) {
         Adget adget = (Adget)this.data;
         adget.draw(canvas, scale, rect, searchShadowPadding);
      } else {
         NinePatchDrawable drawable;
         Rect padding;
         // Search hits use the search shadow; article text (kind 0) falls through to the regular
         // shadow.
         switch(this.kind) {
         case 2:
            drawable = searchShadow;
            padding = searchShadowPadding;
            break;
         default:
            drawable = shadow;
            padding = shadowPadding;
         }

         // The rectangle is widened by the nine-patch padding so the shadow surrounds the region,
         // then clamped to the canvas plus the same padding.
         rect.left -= (float)padding.left;
         rect.right += (float)padding.right;
         rect.top -= (float)padding.top;
         rect.bottom += (float)padding.bottom;
         if (rect.left < (float)(-padding.left)) {
            rect.left = (float)(-padding.left);
         }

         if (rect.top < (float)(-padding.top)) {
            rect.top = (float)(-padding.top);
         }

         if (rect.right > (float)canvas.getWidth() + (float)padding.right) {
            rect.right = (float)canvas.getWidth() + (float)padding.right;
         }

         if (rect.bottom > (float)canvas.getHeight() + (float)padding.bottom) {
            rect.bottom = (float)canvas.getHeight() + (float)padding.bottom;
         }

         if (rect.width() <= 0.0F) {
            return;
         }

         if (rect.height() <= 0.0F) {
            return;
         }

         drawable.setBounds((int)rect.left, (int)rect.top, (int)rect.right, (int)rect.bottom);
         drawable.draw(canvas);
      }

   }

   @Override
   public final boolean intersects(RectF area, float scale) {
      // Works on a scaled copy, since RectF.intersect shrinks the rectangle it is called on when
      // they overlap.
      RectF scaled = new RectF(this.bounds.left * scale, this.bounds.top * scale, this.bounds.right * scale, this.bounds.bottom * scale);
      return scaled.intersect(area);
   }

   @Override
   public final Object getData() {
      return this.data;
   }

   @Override
   public final boolean equals(Object other) {
      // Two regions are equal whenever their bounds match, whatever their kind or data; any other
      // object falls back to identity.
      return other instanceof PageRegion ? ((PageRegion)other).bounds.equals(this.bounds) : super.equals(other);
   }

   @Override
   public final int hashCode() {
      return this.bounds.hashCode();
   }

   static {
      // Runs at class load and needs PressReaderApplication.instance already set; getPadding fills
      // the padding rects used when drawing shadows and adgets.
      highlightPaint.setColor(PressReaderApplication.instance.getResources().getColor(R.color.highlight_link));
      shadow = (NinePatchDrawable)PressReaderApplication.instance.getResources().getDrawable(R.drawable.shadow);
      shadow.getPadding(shadowPadding);
      searchShadow = (NinePatchDrawable)PressReaderApplication.instance.getResources().getDrawable(R.drawable.shadow_search);
      searchShadow.getPadding(searchShadowPadding);
   }
}
