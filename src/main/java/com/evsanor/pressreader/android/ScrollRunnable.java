package com.evsanor.pressreader.android;

/**
 * Applies an article's new comment count (article id, count) on the main thread.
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
		NewspaperView.applyCommentsCount(listener.newspaperView, url, position);
	}
}
