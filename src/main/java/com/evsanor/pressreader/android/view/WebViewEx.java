/*
 * Draws the web page through a soft vertical alpha mask. When transparent is set and the page is
 * unscrolled, each frame renders into an offscreen bitmap. That bitmap is composited with a
 * gradient into a second bitmap, and the result is drawn to the screen; otherwise the view draws
 * normally. Both bitmaps are kept between frames and reallocated only when missing, recycled or
 * sized unlike the canvas.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ComposeShader;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.webkit.WebView;

public class WebViewEx extends WebView {
	private Bitmap scrollBitmap;
	private Bitmap cachedBitmap;
	private boolean transparent;

	private Paint paint = new Paint();

	public WebViewEx(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint.setAntiAlias(true);
	}

	public void setTransparent(boolean isTransparent) {
		transparent = isTransparent;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Asks ancestors not to intercept this gesture, so enclosing scroll containers leave the
		// touches to the page.
		requestDisallowInterceptTouchEvent(true);
		return super.onTouchEvent(event);
	}

	@Override
	protected void onDraw(Canvas canvas) {
        // Masking runs only at the scroll origin with a nonzero canvas. In every other case the
        // scroll bitmap reference is dropped.
        if (transparent && canvas.getWidth() > 0 && canvas.getHeight() > 0 && getScrollX() == 0 && getScrollY() == 0) {

            scrollBitmap = obtainBitmap(scrollBitmap, canvas);
            cachedBitmap = obtainBitmap(cachedBitmap, canvas);
            // render the page into the offscreen bitmap
            Canvas scrollCanvas = new Canvas(scrollBitmap);
            super.onDraw(scrollCanvas);

            //apply alpha mask
            Bitmap src = scrollBitmap;
            Bitmap dest = cachedBitmap;
            // Cleared first so pixels from the previous frame don't survive where the result is
            // translucent.
            dest.eraseColor(Color.TRANSPARENT);

            Shader s1 = new BitmapShader(src, android.graphics.Shader.TileMode.CLAMP, android.graphics.Shader.TileMode.CLAMP);

            Shader s2 = new LinearGradient(0f,0f,0f,src.getHeight(),
                    Color.parseColor("#F5FFFFFF"),Color.parseColor("#FFFFFFFF"),
                    android.graphics.Shader.TileMode.CLAMP);

            // DST_IN keeps the page pixels scaled by the gradient's alpha, so the top row is
            // slightly translucent and the bottom row is opaque.
            ComposeShader cs = new ComposeShader(s1, s2, PorterDuff.Mode.DST_IN);

            Canvas canvasResult = new Canvas(dest);
            paint.setShader(cs);
            canvasResult.drawPaint(paint);

            canvas.drawBitmap(dest,0,0,null);
        } else {
            scrollBitmap = null;
            super.onDraw(canvas);
        }
	}

	private static Bitmap obtainBitmap(Bitmap bitmap, Canvas proposedCanvas) {
		// Reuses the bitmap unless it is missing, recycled or sized differently from the canvas.
		// ARGB_8888 keeps the alpha channel that the mask needs.
		if (bitmap == null || bitmap.isRecycled() ||
				bitmap.getWidth() != proposedCanvas.getWidth() ||
				bitmap.getHeight() != proposedCanvas.getHeight()) {
			return Bitmap.createBitmap(proposedCanvas.getWidth(), proposedCanvas.getHeight(), Bitmap.Config.ARGB_8888);
		} else {
			return bitmap;
		}
	}
}
