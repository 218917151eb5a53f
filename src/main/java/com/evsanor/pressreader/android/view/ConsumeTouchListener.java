/*
 * Returns true for every touch, so the view it is attached to swallows all touches. The AdPopup
 * owner is only stored.
 */
package com.evsanor.pressreader.android.view;

import android.view.MotionEvent;
import android.view.View;

final class ConsumeTouchListener implements View.OnTouchListener
{
	final AdPopup owner;

	ConsumeTouchListener(AdPopup owner)
	{
		this.owner = owner;
	}

	@Override
	public final boolean onTouch(View view, MotionEvent event)
	{
		return true;
	}
}
