/*
 * Animates the label colour of a LabeledEditTextLayout when its field gains or loses focus.
 * TextColorUpdateListener applies each frame of the animation.
 */
package com.evsanor.pressreader.android.view;

import android.animation.ArgbEvaluator;
import android.animation.ValueAnimator;
import android.view.View;

import com.evsanor.pressreader.android.R;

final class FocusColorListener implements View.OnFocusChangeListener {
	
	final LabeledEditTextLayout layout;
	
	FocusColorListener(LabeledEditTextLayout v) {
		layout = v;
	}

	@Override
	public final void onFocusChange(View v, boolean hasFocus) {
		int black = layout.getResources().getColor(R.color.black);
		int green = layout.getResources().getColor(R.color.green);

		// Gaining focus runs black to green, and losing it runs green to black, over 500 ms. Both
		// colours are read from resources on every change.
		ValueAnimator valueAnimator = ValueAnimator.ofObject(
				new ArgbEvaluator(), hasFocus ? black : green, !hasFocus ? black
						: green);
		valueAnimator.addUpdateListener(new TextColorUpdateListener(this));
		valueAnimator.setDuration(500);
		valueAnimator.start();		
	}
}
