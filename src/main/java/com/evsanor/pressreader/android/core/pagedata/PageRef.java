/*
 * Pairs an article with a page number and optional bounds on that page; rect stays null until
 * something sets it.
 */
package com.evsanor.pressreader.android.core.pagedata;

public final class PageRef
{
	private final Article	library;
	public final int	pageNumber;
	public ArticleBounds rect;

	public PageRef(Article library, int pageNumber)
	{
		this.library = library;
		this.pageNumber = pageNumber;
	}
}
