package com.evsanor.pressreader.android;

/**
 * A delayed check that hides the slider and bars if no tip dialog is showing.
 */
final class ShowHintRunnable implements Runnable {

	final OnPageLoadAction parent;

	/**
	 * Creates a new instance of this class with the specified {@code OnPageLoadAction}
	 */
	ShowHintRunnable(final OnPageLoadAction parent) {
		this.parent = parent;
	}

	@Override
	public final void run() {
		if (!parent.newspaperView.isFinishing() && !parent.newspaperView.tooltip.dialog.isShowing()) {
			// Bars are hidden only after the top edge was touched and rating is allowed.
			if (parent.newspaperView.topEdgeTouched && PressReaderApplication.instance.getSettings().shouldAskRate()) {
				parent.newspaperView.hideSliderAndBars();
			}
		}
	}
}
