package com.evsanor.pressreader.android;

import rx.g_2;

/**
 * Refreshes subscriptions and then completes without emitting a value.
 */
final class RefreshOnSubscribe implements rx.b_2.a_2 {
	
	final OnPageLoadAction parent;

	/**
	 * Creates a new instance of this class over the parent {@code OnPageLoadAction}
	 */
	RefreshOnSubscribe(final OnPageLoadAction parent) {
		this.parent = parent;
	}

	@Override
	public final void call(final Object obj) {
		final g_2 refresh = (g_2) obj;
		
		parent.newspaperView.refreshSubscriptions();
		refresh.l_();
	}
}
