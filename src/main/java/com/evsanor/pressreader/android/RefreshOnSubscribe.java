package com.evsanor.pressreader.android;

import rx.Observable;
import rx.Subscriber;

/**
 * Refreshes subscriptions and then completes without emitting a value.
 */
final class RefreshOnSubscribe implements Observable.OnSubscribe {
	
	final OnPageLoadAction parent;

	/**
	 * Creates a new instance of this class over the parent {@code OnPageLoadAction}
	 */
	RefreshOnSubscribe(final OnPageLoadAction parent) {
		this.parent = parent;
	}

	@Override
	public final void call(final Object obj) {
		final Subscriber refresh = (Subscriber) obj;
		
		parent.newspaperView.refreshSubscriptions();
		refresh.onCompleted();
	}
}
