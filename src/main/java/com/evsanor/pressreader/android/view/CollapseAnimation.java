/*
 * Shrinks a ListLayout's height to nothing over the animation and then hides it.
 */
package com.evsanor.pressreader.android.view;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

final class CollapseAnimation extends Animation {

	private final int targetHeight;

	private final int initialHeight;
	
	final ListLayout layout;

	/**
	 * initialHeight is the measured height at construction, so create this only after the layout
	 * has been measured.
	 */
	CollapseAnimation(ListLayout view) {
		this.layout = view;
		initialHeight = view.getMeasuredHeight();
		// Prefers initHeight when it is positive, and otherwise falls back to the current
		// layout-params height.
		targetHeight = view.initHeight <= 0 ? view.getLayoutParams().height
				: view.initHeight;
	}

	@Override
	protected final void applyTransformation(float interpolatedTime, Transformation t) {
		if (interpolatedTime == 1) {
			layout.setVisibility(View.GONE);
			layout.getLayoutParams().height = 1;
		} else {
			// Linear shrink: an initial height of 400 at time 0.25 gives 400 - 100 = 300. At time
			// 1 the view becomes GONE with height 1 rather than 0.
			layout.getLayoutParams().height = initialHeight
					- (int) (initialHeight * interpolatedTime);
		}
		layout.requestLayout();
	}

	@Override
	public final void cancel() {
		// Cancelling hides the layout at once and leaves targetHeight, not a partial height, in
		// its layout params.
		layout.setVisibility(View.GONE);
		layout.getLayoutParams().height = targetHeight;
		layout.requestLayout();
		super.cancel();
	}

	@Override
	public final boolean willChangeBounds() {
		return true;
	}

}
