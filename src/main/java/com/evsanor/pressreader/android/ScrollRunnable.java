package com.evsanor.pressreader.android;

/**
 * Defers a scroll to the given url and position so it can be posted to another thread.
 */
final class ScrollRunnable implements Runnable {

	final NewspaperView.ArticleViewListener listener;
	final String url;
	final int position;

	/**
	 * Creates a new instance of this class over the {@code NewspaperView}
	 * of the specified {@code ArticleViewListener}
	 */
	ScrollRunnable(final NewspaperView.ArticleViewListener listener, final String url, final int position) {
		this.listener = listener;
		this.url = url;
		this.position = position;
	}

	@Override
	public final void run() {
		listener.newspaperView.scrollTo(url, position);
	}
}
