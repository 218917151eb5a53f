/*
 * Sets the bounds of the current article's page reference from the element's parsed text, ignoring
 * null results; pageRef must already exist.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.EndTextElementListener;

final class PageNoEndListener implements EndTextElementListener
{
	final Article.ArticleHolder holder;

	PageNoEndListener(Article.ArticleHolder holder)
	{
		this.holder = holder;
	}

	@Override
	public void end(String body)
	{
		ArticleBounds rect = ArticleBounds.parse(body);
		if (rect != null)
			holder.article.pageRef.rect = rect;
	}
}
