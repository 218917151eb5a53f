/*
 * Implements WebPopupDialog.PopupCallback for OpinionTrendsActivity, acting only on URL requests;
 * the close, hot zone, refresh, search, advanced search, open page and dismiss callbacks do
 * nothing.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.article2.WebPopupDialog;
import com.evsanor.pressreader.android.search.SearchDatabase;

final class SearchListenerAdapter implements WebPopupDialog.PopupCallback {

	final OpinionTrendsActivity activity;

	/**
	 * Sets the activity field to the specified {@code OpinionTrendsActivity}
	 */
	SearchListenerAdapter(final OpinionTrendsActivity activity) {
		super(); this.activity = activity;
	}

	@Override
	public final void onClose() {
	}

	@Override
	public final void onHotZone() {
	}

	@Override
	public final void onShowUrl(String url) {
		// popupListener may be null, and then the URL is dropped.
		if (activity.popupListener != null) {
			activity.popupListener.showUrl(url);
		}
	}
	
	@Override
	public final void onRefresh() {
	}

	@Override
	public final void onSearch(String phrase) {
	}
	
	@Override
	public final void onAdvSearch(SearchDatabase.SearchQuery query) {
	}

	@Override
	public final void onOpenPage(String issueId, int page) {
	}
	
	@Override
	public final void onAdvSearchOpen(SearchDatabase.SearchQuery query) {
	}
	
	@Override
	public final void onDismiss() {
	}
}
