/*
 * Integer evaluator for a ValueAnimator that also writes each interpolated value into the view's
 * layout height, so animating between two ints resizes the view. Example: 100 to 300 at fraction
 * 0.5 sets a height of 200. The view must already have layout params.
 */
package com.evsanor.pressreader.android.view;

import android.animation.IntEvaluator;
import android.view.View;
import android.view.ViewGroup;

public final class HeightEvaluator extends IntEvaluator {
	private View view;

	public HeightEvaluator(View view) {
		this.view = view;
	}

	@Override
	public final Integer evaluate(float fraction, Integer startValue,
			Integer endValue) {
		int intHeight = super.evaluate(fraction, startValue, endValue);
		ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
		layoutParams.height = intHeight;
		view.setLayoutParams(layoutParams);

		return intHeight;
	}

}
