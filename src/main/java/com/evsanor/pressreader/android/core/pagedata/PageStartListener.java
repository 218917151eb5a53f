/*
 * Starts each page element by creating a fresh PageInfo on the shared PageParser from the number,
 * name, section, rect and comma-separated zoom_scales attributes. It then points the article
 * holder at that page; PageEndListener later completes the page and stores it.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class PageStartListener implements StartElementListener {

	final PageInfo.PageParser pageBuilder;
	final Issue issue;
	final Article.ArticleHolder articleParser;

	PageStartListener(PageInfo.PageParser pageParser, Issue issue, Article.ArticleHolder articleParser) {
		this.pageBuilder = pageParser;
		this.issue = issue;
		this.articleParser = articleParser;
	}

	@Override
	public final void start(Attributes attributes) {
		pageBuilder.current = new PageInfo();
		pageBuilder.current.issue = issue;
		pageBuilder.current.pageNumber = Integer.parseInt(attributes.getValue("number"));
		pageBuilder.current.pageName = attributes.getValue("name");
		pageBuilder.current.sectionName = attributes.getValue("section");
		pageBuilder.current.rect = ArticleBounds.parse(attributes.getValue("rect"));
		
		String scales = attributes.getValue("zoom_scales");
		String[] scs = scales.split(",");
		pageBuilder.current.zoomScales = new int[scs.length];
		for (int i = 0; i < scs.length; i++) {
			pageBuilder.current.zoomScales[i] = Integer.parseInt(scs[i]); 
		}

		// This must happen before any article element inside the page opens, since
		// ArticleStartListener copies currentPage into each new article.
		articleParser.currentPage = pageBuilder.current;
	}
}
