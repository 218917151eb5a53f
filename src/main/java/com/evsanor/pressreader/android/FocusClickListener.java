package com.evsanor.pressreader.android;

import android.view.View;

/**
 * A click submits the stored query only if the view already has focus.
 */
final class FocusClickListener implements View.OnClickListener {

	final OpinionTrendsActivity activity;

	/**
	 * Creates a new instance of this class over the specified
	 * {@code OpinionTrendsActivity}
	 */
	FocusClickListener(final OpinionTrendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v) {
		if (v.hasFocus()) {
			activity.searchHelper.submitQuery(activity.query);
		}
	}
}
