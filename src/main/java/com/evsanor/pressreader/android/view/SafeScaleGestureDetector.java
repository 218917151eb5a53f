/*
 * Wraps the platform ScaleGestureDetector. onTouchEvent catches any Throwable from the detector,
 * prints it, and reports the event as unhandled (false) instead of letting it propagate.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

final class SafeScaleGestureDetector extends ScaleGestureDetector
{
	SafeScaleGestureDetector(Context context, ScaleGestureDetector.OnScaleGestureListener listener)
	{
		super(context, listener);
	}

	@Override
	public final boolean onTouchEvent(MotionEvent ev)
	{
		boolean result = false;

		try
		{
			result = super.onTouchEvent(ev);
		}
		catch (Throwable e)
		{
			e.printStackTrace();
		}

		return result;
	}
}
