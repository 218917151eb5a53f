/*
 * At a region's end, moves the caption and byline blocks into the current region and clears both
 * parsers, so the next region starts empty. It then appends the region to the builder's list,
 * creating the list when ContentEndListener has reset it to null.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.EndElementListener;

import java.util.ArrayList;

final class RegionEndListener implements EndElementListener
{
	final Article2.ArticleBuilder builder;
	RegionEndListener(Article2.ArticleBuilder builder) { this.builder = builder; }
	
	@Override
	public void end()
	{
		builder.currentRegion.caption = builder.captionBuilder.getBlockIfValid();
		builder.captionBuilder.block = null;
		builder.currentRegion.byline = builder.bylineBuilder.getBlockIfValid();
		builder.bylineBuilder.block = null;
		if (builder.regions == null)
			builder.regions = new ArrayList<Article2>();
		builder.regions.add(builder.currentRegion);
	}
}
