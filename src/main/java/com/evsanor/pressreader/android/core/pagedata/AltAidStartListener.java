/*
 * At element start, replaces the current article's prev reference with a new ArticleRef that
 * points back to that article and carries the AID attribute's UUID.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.StartElementListener;

import java.util.UUID;

import org.xml.sax.Attributes;

final class AltAidStartListener implements StartElementListener
{
	final Article.ArticleHolder holder;

	AltAidStartListener(Article.ArticleHolder holder)
	{
		this.holder = holder;
	}

	@Override
	public void start(Attributes attributes)
	{
		// UUID.fromString throws on a malformed value and on null, which a missing AID attribute
		// gives.
		holder.article.prev = new ArticleRef(holder.article,
				UUID.fromString(attributes.getValue("AID")));
	}
}
