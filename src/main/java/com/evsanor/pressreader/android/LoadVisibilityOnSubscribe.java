package com.evsanor.pressreader.android;

import rx.Observable;
import rx.Subscriber;

/**
 * Emits the boolean result of loading page articles, then completes.
 */
final class LoadVisibilityOnSubscribe implements Observable.OnSubscribe {
	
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
		final Subscriber loadVisibility = (Subscriber) obj;
		
		// An empty page array is passed to loadPageArticles.
		loadVisibility.onNext(Boolean.valueOf(parent.newspaperView.issue.loadPageArticles(new int[0])));
		loadVisibility.onCompleted();
	}
}
