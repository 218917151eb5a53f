package com.evsanor.pressreader.android.core.pagedata;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class FileStartListener implements StartElementListener
{
	final Article.ArticleHolder holder;

	FileStartListener(Article.ArticleHolder holder)
	{
		this.holder = holder;
	}

	@Override
	public void start(Attributes attributes)
	{
		// Null when the element has no file attribute.
		holder.article.entryName = attributes.getValue("file");
		holder.article.canListen = holder.article.entryName != null;
	}

}
