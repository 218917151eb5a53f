/*
 * Appends each parsed rectangle to the current article's bounds list; text that parses to null is
 * skipped, so the list holds no nulls.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.EndTextElementListener;

final class ValueEndListener implements EndTextElementListener
{
	final Article.ArticleHolder holder;

	ValueEndListener(Article.ArticleHolder holder)
	{
		this.holder = holder;
	}

	@Override
	public void end(String body)
	{
		ArticleBounds rect = ArticleBounds.parse(body);
		if (rect != null)
			holder.article.bounds.add(rect);
	}
}
