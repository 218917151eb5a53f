/*
 * Runnable holding a bridge owner and a text value; when run, it reads the controller's article
 * listener from that owner.
 */
package com.evsanor.pressreader.android.article2;

final class ReadStateRunnable
		implements
			Runnable {
	final ArticleHtmlController.JsBridge owner;
	final String text;

	ReadStateRunnable(final ArticleHtmlController.JsBridge owner, final String text) {
		this.owner = owner;
		this.text = text;
	}

	@Override
	public final void run() {
		final ArticleHtmlController.ArticleViewListener listener = owner.controller.listener;
	}
}
