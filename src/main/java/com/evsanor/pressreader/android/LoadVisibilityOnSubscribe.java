package com.evsanor.pressreader.android;

import rx.g_2;

/**
 * Emits the boolean result of loading page articles, then completes.
 */
final class LoadVisibilityOnSubscribe implements rx.b_2.a_2 {
	
	final OnPageLoadAction parent;

	/**
	 * Creates a new instance of this class with the specified
	 * {@code OnPageLoadAction} set by {@code parent}
	 */
	LoadVisibilityOnSubscribe(final OnPageLoadAction parent) {
		this.parent = parent;
	}

	@Override
	public final void call(final Object obj) {
		final g_2 loadVisibility = (g_2) obj;
		
		// An empty page array is passed to loadPageArticles.
		loadVisibility.a(Boolean.valueOf(parent.newspaperView.issue.loadPageArticles(new int[0])));
		loadVisibility.l_();
	}
}
