package com.evsanor.pressreader.android;

/**
 * Calls getRemainingSleepMillis on the view when it runs.
 */
final class UpdateRunnable implements Runnable {

	final NewspaperView.ArticleViewListener listener;

	UpdateRunnable(final NewspaperView.ArticleViewListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		listener.newspaperView.getRemainingSleepMillis();
	}
}
