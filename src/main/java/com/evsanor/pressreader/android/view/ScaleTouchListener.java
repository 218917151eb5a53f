/*
 * Feeds every touch event to a scale detector. For multi-touch events, it requests focus and
 * returns the detector's result.
 */
package com.evsanor.pressreader.android.view;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;

final class ScaleTouchListener implements View.OnTouchListener
{
	final ScaleGestureDetector detector;

	ScaleTouchListener(ScaleGestureDetector detector)
	{
		this.detector = detector;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event)
	{
		// The detector sees every event first, so its gesture state stays in step even when false
		// is returned.
		boolean result = detector.onTouchEvent(event);
		if (event.getPointerCount() > 1)
		{
			v.requestFocus();
			// A multi-pointer ACTION_CANCEL falls through to false, as do all single-pointer
			// events, leaving them for other handlers.
			switch (event.getAction())
			{
				case MotionEvent.ACTION_CANCEL:
					break;
				default:
					return result;
			}
		}
		return false;
	}
}
