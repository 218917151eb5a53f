package com.evsanor.pressreader.android;

/**
 * Calls updatePageViews on the view when it runs.
 */
final class UpdateRunnable implements Runnable {

	final NewspaperView.ArticleViewListener listener;

	UpdateRunnable(final NewspaperView.ArticleViewListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.newspaperView.updatePageViews();
	}
}
