/*
 * Runnable that makes the controller show the article it was built with, so that call can be
 * posted as a task.
 */
package com.evsanor.pressreader.android.article2;

import com.evsanor.pressreader.android.core.pagedata.Article;

final class ViewActionRunnable
		implements
			Runnable {
	final ArticleHtmlController bridge;
	final Article issue;

	ViewActionRunnable(final ArticleHtmlController bridge,
			final Article issue) {
		this.bridge = bridge;
		this.issue = issue;
	}

	@Override
	public final void run() {
		bridge.showArticle(issue);
	}
}
