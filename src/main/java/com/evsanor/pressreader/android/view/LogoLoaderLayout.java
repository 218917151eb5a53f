/*
 * Shows a logo drawable pre-rendered into a bitmap scaled to the image view's declared width, next
 * to a progress bar. Callers toggle the visibility of each one separately.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;

public class LogoLoaderLayout extends LinearLayout {
	private ImageView logoImage;
	private ProgressBar logoProgress;

	public LogoLoaderLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		LayoutInflater.from(context).inflate(R.layout.logoloader, this);
		if(!isInEditMode()) {
			logoImage = (ImageView)findViewById(R.id.logoImage);
			logoProgress = (ProgressBar)findViewById(R.id.logoProgress);

			Drawable drawable = PressReaderApplication.instance.getResources().getDrawable(R.drawable.logo_loader);
			// Uses the layout param width directly, so it must be an explicit pixel size.
			int resizeWidth = logoImage.getLayoutParams().width;
			// Keeps the drawable's aspect ratio: a 400 by 100 drawable and a 200 px width give 100
			// × 200 / 400 = 50 px; the float factor avoids integer truncation.
			int resizeHeight = (int)(drawable.getIntrinsicHeight() * resizeWidth * 1.0F / drawable.getIntrinsicWidth());
			// convert to bitmap:
			Bitmap bitmap = Bitmap.createBitmap(resizeWidth, resizeHeight, Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmap);
			// Bounds match the bitmap, so the drawable fills it exactly once, at construction.
			drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
			drawable.draw(canvas);
			logoImage.setImageBitmap(bitmap);
		}
	}

	public void setLogoVisibility(int visibility) {
		logoImage.setVisibility(visibility);
	}

	public void setLogoProgressVisibility(int visibility) {
		logoProgress.setVisibility(visibility);
	}
}
