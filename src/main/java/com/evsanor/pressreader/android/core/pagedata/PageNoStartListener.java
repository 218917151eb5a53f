/*
 * At element start, gives the current article a new PageRef that points back to it, using the page
 * number from the PageNo attribute.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class PageNoStartListener implements StartElementListener
{
	final Article.ArticleHolder holder;

	PageNoStartListener(Article.ArticleHolder holder)
	{
		this.holder = holder;
	}

	@Override
	public void start(Attributes attributes)
	{
		// parseInt throws on a missing or non-numeric PageNo.
		holder.article.pageRef = new PageRef(holder.article,
				Integer.parseInt(attributes.getValue("PageNo")));
	}
}
