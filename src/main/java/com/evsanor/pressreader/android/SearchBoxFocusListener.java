package com.evsanor.pressreader.android;

import android.view.View;

/**
 * Gaining focus submits the current query again, so results show when the search box is entered.
 */
final class SearchBoxFocusListener implements View.OnFocusChangeListener {

	final OpinionTrendsActivity activity;

	/**
	 * Creates a new instance of this class with the specified
	 * {@code OpinionTrendsActivity}
	 */
	SearchBoxFocusListener(final OpinionTrendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(final View v, final boolean hasFocus) {
		if (hasFocus) {
			activity.searchHelper.submitQuery(activity.query);
		}
	}
}
