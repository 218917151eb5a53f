package com.evsanor.pressreader.android;

import android.view.View;

/**
 * Gaining focus submits the stored query again.
 */
final class SearchFocusListener4 implements View.OnFocusChangeListener {

	final OpinionTrendsActivity activity;

	/**
	 * Creates a new instance of this class over the specified
	 * {@code OpinionTrendsActivity}
	 */
	SearchFocusListener4(final OpinionTrendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onFocusChange(final View v, final boolean hasFocus) {
		if (hasFocus) {
			activity.searchHelper.submitQuery(activity.query);
		}
	}
}
