package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.pagedata.Article;

/**
 * A {@code Runnable} responsible for starting the scrolling of
 * an {@code Article} given a supplied {@code PageChangeListener}
 */
final class PageScrollRunnable implements Runnable {

	/**
	 * Used to scroll the render view to an article after a delay.
	 */
	final PageChangeListener parent;
	final Article article;

	/**
	 * Sets the new {@code parent} and the specified {@code Article} article
	 */
	PageScrollRunnable(final PageChangeListener parent, final Article a) {
		this.parent = parent;
		article = a;
	}

	@Override
	public final void run() {
		// The render view may be gone by the time this delayed task runs.
		if (parent.newspaperView.renderView != null) {
			parent.newspaperView.renderView.scrollToArticle(article);
		}
	}
}
