/*
 * Sets the current region's bounds from the rect element's text; a null parse result overwrites
 * the field as well.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.EndTextElementListener;

final class RegionRectEndListener implements EndTextElementListener
{
	final Article2.ArticleBuilder builder;
	RegionRectEndListener(Article2.ArticleBuilder builder) { this.builder = builder; }

	@Override
	public void end(String body)
	{
		builder.currentRegion.rect = ArticleBounds.parse(body);
	}
}
