/*
 * Sets the bounds of the current article's next reference from the element's parsed text; a null
 * parse result keeps the old bounds.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.EndTextElementListener;

final class AidEndListener implements EndTextElementListener
{
	final Article.ArticleHolder holder;

	AidEndListener(Article.ArticleHolder holder)
	{
		this.holder = holder;
	}

	@Override
	public void end(String body)
	{
		ArticleBounds rect = ArticleBounds.parse(body);
		if (rect != null)
			holder.article.next.rect = rect;
	}
}
