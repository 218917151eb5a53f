/*
 * Draws a shared logo, faded and centred, at half the canvas width while keeping its aspect ratio.
 */
package com.evsanor.pressreader.android.view;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;

public final class LogoDrawable extends Drawable {
	/**
	 * A single mutated instance serves every LogoDrawable, so changing its alpha leaves other
	 * users of the resource alone. The static block below runs after this initializer and fixes
	 * the alpha at 38 of 255.
	 */
	private static final Drawable logo = PressReaderApplication.instance
			.getResources()
			.getDrawable(R.drawable.logo_loader).mutate();

	/**
	 * Alpha and colour filter requests are ignored, so the logo's look stays fixed.
	 */
	@Override
	public final void setAlpha(int alpha) {		
	}

	@Override
	public final void setColorFilter(ColorFilter cf) {		
	}

	static {
		logo.setAlpha(38);
	}

	@Override
	public final int getOpacity() {
		return 0;
	}

	@Override
	public final void draw(Canvas canvas) {
		int targetWidth = (int) (((float) canvas.getWidth()) / 2.0f);
		// Height follows the logo's aspect ratio; the logo must have a non-zero intrinsic width.
		int targetHeight = (int) (logo.getIntrinsicHeight() * targetWidth
				* 1.0f / logo.getIntrinsicWidth());

		Rect bounds = new Rect(0, 0, canvas.getWidth(), canvas.getHeight());

		bounds.left += (canvas.getWidth() - targetWidth) / 2.0f;

		bounds.right -= (canvas.getWidth() - targetWidth) / 2.0f;

		// Example: a 1000x800 canvas and a 200x100 logo give a 500x250 target, so the bounds run
		// from 250,275 to 750,525.
		bounds.bottom -= (canvas.getHeight() - targetHeight) / 2.0f;
		bounds.top = bounds.bottom - targetHeight;

		logo.setBounds(bounds);

		logo.draw(canvas);
	}

}
