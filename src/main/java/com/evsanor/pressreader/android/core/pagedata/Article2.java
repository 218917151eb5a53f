/*
 * Holds one region of an article: its id, optional url, owning Article, bounds, caption and
 * byline. Regions are built either from a JSON object or from SAX events. For SAX, the builder
 * registers listeners on a region element. Start, rect-text and end events fill currentRegion and
 * append it to the regions list, which ContentEndListener later hands to the article and resets.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.Element;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.UUID;

public final class Article2
{
	public UUID			guid;
	protected String	url;
	public Article	region;
	public ArticleBounds		rect;
	public TextBlock		caption;
	public TextBlock		byline;

	Article2() { }
	
	public static final class ArticleBuilder
	{
		Article2 currentRegion;
		/**
		 * Null until the first region ends, because RegionEndListener creates it lazily;
		 * ContentEndListener sets it back to null for each article.
		 */
		List<Article2> regions = null;
		/**
		 * RegionStartListener copies this into each new region's owner field.
		 */
		Article parentRegion;
		
		final TextBlock.TextBlockParser captionBuilder;
		final TextBlock.TextBlockParser bylineBuilder;

		/**
		 * The caption and byline parsers sit on the region's child elements, so RegionEndListener
		 * must read and clear their blocks at every region end.
		 */
		public ArticleBuilder(Element regions)
		{
			captionBuilder = new TextBlock.TextBlockParser(
					regions.getChild("caption"));
			bylineBuilder = new TextBlock.TextBlockParser(
					regions.getChild("byline"));
			regions.setStartElementListener(new RegionStartListener(this));
			regions.getChild("rect").setEndTextElementListener(
					new RegionRectEndListener(this));
			regions.setEndElementListener(new RegionEndListener(this));
		}
		
		/**
		 * Byline and Title are optional and skipped when absent or JSON null. Width and Height are
		 * required: if either is missing, json.get returns null and the getAsInt call throws.
		 */
		public static Article2 fromJson(JsonObject json)
		{
			Article2 region = new Article2();
			JsonElement byline = json.get("Byline");
			if (byline != null && !byline.isJsonNull())
				region.byline = new TextBlock(byline.getAsString());
			JsonElement caption = json.get("Title");
			if (caption != null && !caption.isJsonNull())
				region.caption = new TextBlock(caption.getAsString());
			region.rect = new ArticleBounds(0,0,
					json.get("Width").getAsInt(),
					json.get("Height").getAsInt());
			JsonElement url = json.get("Url");
			// When the key is absent, url stays null.
			if (url != null)
				region.url = url.getAsString();
			
			return region;
		}
	}
}
