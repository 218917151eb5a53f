/*
 * Closes a page element by moving the links, media regions and articles gathered by the per-page
 * collectors onto the current PageInfo, then appending that page to the builder's list. Each
 * collector field is nulled after the handoff, so the list it held belongs to this page alone.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.EndElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

import java.util.ArrayList;
import java.util.LinkedList;

final class PageEndListener implements EndElementListener {

	final PageInfo.PageParser pageBuilder;
	final NameValueEvent.ValueParser link;
	final boolean isArchive;
	final ValueHolder<Adget.XmlLoader> mediaBox;
	final Article.ArticleHolder articleParser;
	
	PageEndListener(PageInfo.PageParser pageParser, NameValueEvent.ValueParser link, boolean isArchive, ValueHolder<Adget.XmlLoader> mediaRegionsBox, Article.ArticleHolder articleParser) {
		this.pageBuilder = pageParser;
		this.link = link;
		this.isArchive = isArchive;
		this.mediaBox = mediaRegionsBox;
		this.articleParser = articleParser;
	}
	
	@Override
	public final void end() {
		pageBuilder.current.links = link.events;
		link.events = null;
		
		// Media regions are taken only for non-archive parses, and only when at least one region
		// was found.
		if (!isArchive && (mediaBox.value.adgets != null && mediaBox.value.adgets.size() > 0)) {
			pageBuilder.current.mediaRegions = mediaBox.value.adgets;
			if (pageBuilder.links == null) {
				pageBuilder.links = new LinkedList<Adget>();
			}
			// Each ad is stamped with this page's number and also appended to the builder's links
			// list, which grows across all pages of the parse.
			for (Adget ad : mediaBox.value.adgets) {
				ad.setPageNumber(pageBuilder.current.pageNumber);
				pageBuilder.links.add(ad);
			}
			mediaBox.value.adgets = null;
		}

		pageBuilder.current.articles = articleParser.articles;
		articleParser.articles = null;
		// Resetting the counter makes article indexes start again from 0 on the next page.
		articleParser.counter = 0;
		if (pageBuilder.pages == null)
			pageBuilder.pages = new ArrayList<PageInfo>();
		pageBuilder.pages.add(pageBuilder.current);
	}
}
