/*
 * When the search view closes, copies its query text into the activity and runs the search.
 */
package com.evsanor.pressreader.android;

import android.support.v7.widget.SearchView;

final class SearchSubmitListener implements SearchView.OnCloseListener {

	final OpinionTrendsActivity activity;

	/**
	 * Sets the owner of this listener
	 */
	SearchSubmitListener(final OpinionTrendsActivity activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onClose() {
		activity.query = activity.searchView.getQuery().toString();
		activity.performSearch();
		// Returning false lets the SearchView carry on with its own close handling.
		return false;
	}
}
