/*
 * At the end of an article's content element, copies the blocks from six TextBlock parsers and the
 * regions from an Article2 builder onto the current article. It then appends that article to the
 * holder's list.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.EndElementListener;

import java.util.ArrayList;

final class ContentEndListener implements EndElementListener
{
	final Article.ArticleHolder holder;
	final TextBlock.TextBlockParser captionBuilder;
	final TextBlock.TextBlockParser titleBuilder;
	final TextBlock.TextBlockParser bylineBuilder;
	final TextBlock.TextBlockParser sizeBuilder;
	final TextBlock.TextBlockParser dateBuilder;
	final TextBlock.TextBlockParser footerBuilder;
	final Article2.ArticleBuilder articleBuilder;

	ContentEndListener(Article.ArticleHolder holder,
			TextBlock.TextBlockParser captionBuilder,
			TextBlock.TextBlockParser titleBuilder,
			TextBlock.TextBlockParser bylineBuilder,
			TextBlock.TextBlockParser sizeBuilder,
			TextBlock.TextBlockParser dateBuilder,
			TextBlock.TextBlockParser footerBuilder, Article2.ArticleBuilder articleBuilder)
	{
		this.holder = holder;
		this.captionBuilder = captionBuilder;
		this.titleBuilder = titleBuilder;
		this.bylineBuilder = bylineBuilder;
		this.sizeBuilder = sizeBuilder;
		this.dateBuilder = dateBuilder;
		this.footerBuilder = footerBuilder;
		this.articleBuilder = articleBuilder;
	}

	@Override
	public void end()
	{
		// Each builder's block is cleared right after it is read, so a section missing from the
		// next article does not inherit this one's block.
		// The builders come in ArticleHolder's order: title, subtitle, copyright, byline,
		// subsection, annotation.
		holder.article.title = captionBuilder.getBlockIfValid();
		captionBuilder.block = null;
		holder.article.subtitle = titleBuilder.getBlockIfValid();
		titleBuilder.block = null;
		holder.article.copyright = bylineBuilder.getBlockIfValid();
		bylineBuilder.block = null;
		holder.article.byline = sizeBuilder.getBlockIfValid();
		sizeBuilder.block = null;
		holder.article.subsection = dateBuilder.getBlockIfValid();
		dateBuilder.block = null;
		holder.article.annotation = footerBuilder.getBlockIfValid();
		footerBuilder.block = null;
		// The region list is moved rather than copied: the article keeps the builder's list, and
		// RegionEndListener starts a new one for the next article's first region.
		holder.article.regions = articleBuilder.regions;
		articleBuilder.regions = null;

		// The list is created for the first article and reused for every later one.
		if (holder.articles == null)
		{
			holder.articles = new ArrayList<Article>();
		}
		// Gives every stored article a non-null caption, an empty TextBlock when nothing set one
		// earlier.
		if (holder.article.caption == null)
		{
			holder.article.caption = new TextBlock();
		}

		// holder.article is not replaced here, so a new article must be assigned before the next
		// content is parsed, or later fields would overwrite this stored object.
		holder.articles.add(holder.article);
	}
}
