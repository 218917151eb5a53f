/*
 * Turns a finished pinch into a click. When the gesture ends with a final scale factor of at least
 * 1, it calls performClick on the view, and it prints and swallows any error.
 */
package com.evsanor.pressreader.android.view;

import android.view.ScaleGestureDetector;
import android.view.View;

final class ScaleClickListener extends ScaleGestureDetector.SimpleOnScaleGestureListener
{
	final View view;

	ScaleClickListener(View view)
	{
		this.view = view;
	}

	@Override
	public final void onScaleEnd(ScaleGestureDetector detector)
	{
		super.onScaleEnd(detector);

		try
		{
			if (detector.getScaleFactor() >= 1)
			{
				view.performClick();
			}
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}
	}
}
