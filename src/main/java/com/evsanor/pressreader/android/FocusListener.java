package com.evsanor.pressreader.android;

import android.view.View;

/**
 * Any view gaining focus closes all open dialogs.
 */
final class FocusListener implements View.OnFocusChangeListener {
	
	final NewspaperView newspaperView;

	/**
	 * Creates a new instance of this class over the specified NewspaperView
	 */
	FocusListener(final NewspaperView newspaperView) {
		this.newspaperView = newspaperView;
	}

	@Override
	public final void onFocusChange(final View v, final boolean hasFocus) {
		if (hasFocus) {
			newspaperView.hideAllDialogs();
		}
	}
}
