/*
 * Touch listener that gives the view focus on press and on release if it lacks focus. It returns
 * false, so the view still handles the event itself.
 */
package com.evsanor.pressreader.android.article2;

import android.view.MotionEvent;
import android.view.View;

final class FocusTouchListener
		implements
			View.OnTouchListener {
	final ArticleHtmlController bridge;

	FocusTouchListener(final ArticleHtmlController bridge) {
		this.bridge = bridge;
	}

	@Override
	public final boolean onTouch(final View view, final MotionEvent motionEvent) {
		switch (motionEvent.getAction()) {
			default : {
				return false;
			}

			case MotionEvent.ACTION_DOWN :
			case MotionEvent.ACTION_UP : {

			}

			if (!view.hasFocus()) {
				view.requestFocus();
			}

			return false;
		}
	}
}
