/*
 * Applies each colour from FocusColorListener's animator to the label view's text colour. The
 * animated value must be an Integer, which the ARGB evaluator supplies.
 */
package com.evsanor.pressreader.android.view;

import android.animation.ValueAnimator;

final class TextColorUpdateListener implements ValueAnimator.AnimatorUpdateListener {
	
	final FocusColorListener focusListener;
	
	TextColorUpdateListener(FocusColorListener focusListener) {
		this.focusListener = focusListener;
	}

	@Override
	public final void onAnimationUpdate(ValueAnimator animation) {
		int animatedValue = ((Integer) animation.getAnimatedValue())
				.intValue();

		focusListener.layout.labelView.setTextColor(animatedValue);
	}
}
