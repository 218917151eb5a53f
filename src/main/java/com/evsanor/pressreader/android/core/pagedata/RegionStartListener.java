/*
 * Starts a new region for each region element, with its id from the regionguid attribute and its
 * owner from the builder's parentRegion. UUID.fromString throws on a missing or malformed value.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.StartElementListener;

import java.util.UUID;

import org.xml.sax.Attributes;

final class RegionStartListener implements StartElementListener
{
	final Article2.ArticleBuilder builder;
	RegionStartListener(Article2.ArticleBuilder builder) { this.builder = builder; }
	@Override
	public void start(Attributes attributes)
	{
		builder.currentRegion = new Article2();
		builder.currentRegion.guid = UUID.fromString(
				attributes.getValue("regionguid")
				);
		builder.currentRegion.region = builder.parentRegion;
	}
}
