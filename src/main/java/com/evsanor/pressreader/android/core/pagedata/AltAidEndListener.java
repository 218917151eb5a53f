/*
 * Sets the bounds of the current article's prev reference from the element's parsed text; a null
 * parse result keeps the old bounds.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.EndTextElementListener;

final class AltAidEndListener implements EndTextElementListener
{
	final Article.ArticleHolder holder;

	AltAidEndListener(Article.ArticleHolder holder)
	{
		this.holder = holder;
	}

	@Override
	public void end(String body)
	{
		ArticleBounds rect = ArticleBounds.parse(body);
		if (rect != null)
			holder.article.prev.rect = rect;
	}
}
