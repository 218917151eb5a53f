/*
 * Runnable that tells the article page's script to jump to the issue's current page by formatting
 * that value into a TextViewAPI.jumptoPage call.
 */
package com.evsanor.pressreader.android.article2;

public final class JumpToPageRunnable
		implements Runnable {
	final ArticleHtmlController bridge;

	public JumpToPageRunnable(final ArticleHtmlController bridge2) {
		bridge = bridge2;
	}

	@Override
	public final void run() {
		final ArticleHtmlController bridge = this.bridge;
		bridge.runJavaScript(String.format(
				"TextViewAPI.jumptoPage(%s)", bridge.issue.getCurrentPage()));
	}
}
