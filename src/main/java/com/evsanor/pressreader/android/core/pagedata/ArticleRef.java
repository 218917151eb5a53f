/*
 * Refers to an article by UUID from a source article and resolves it through that article's issue
 * on each call, returning null when no source article was given.
 */
package com.evsanor.pressreader.android.core.pagedata;

import java.util.UUID;

public final class ArticleRef
{
	private final Article	library;
	private final UUID		articleId;
	public ArticleBounds rect;

	public ArticleRef(Article library, UUID id)
	{
		this.library = library;
		this.articleId = id;
	}

	public final Article getArticle()
	{
		return library == null ? null : library.issue.getArticle(articleId);
	}
}
