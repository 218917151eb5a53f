/*
 * Builds a new Article each time an article element opens during a SAX parse, filling it from the
 * element's attributes and from the shared holder's current page and counter. The article is
 * registered in the issue's id map and set as the text builder's parent region, so content parsed
 * inside the element can attach to it.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.StartElementListener;

import java.text.NumberFormat;
import java.util.Locale;

import org.xml.sax.Attributes;

final class ArticleStartListener implements StartElementListener {

	final Article.ArticleHolder articleParser;
	final Issue issue;
	final Article2.ArticleBuilder textLayout;

	ArticleStartListener(Article.ArticleHolder articleParser, Issue issue, Article2.ArticleBuilder textLayout) {
		this.articleParser = articleParser;
		this.issue = issue;
		this.textLayout = textLayout;
	}

	@Override
	public final void start(Attributes attributes) {
		articleParser.article = new Article();
		// Post-increment gives the articles of one page the indexes 0, 1, 2 and so on;
		// PageEndListener resets the counter to 0 when the page closes.
		articleParser.article.index = articleParser.counter++;
		articleParser.article.issue = issue;
		articleParser.article.page = articleParser.currentPage;
		articleParser.article.uuid = attributes.getValue("AID");
		articleParser.article.name = attributes.getValue("region-id");
		articleParser.article.id = attributes.getValue("article-key");
		String rate = attributes.getValue("article-rate");
		if (rate != null && rate.length() > 0) {
			try {
				// The Canadian locale fixes the decimal separator, so "2.5" parses to 2.5 whatever
				// the device locale. A value that fails to parse is only printed, and rate stays
				// unset.
				articleParser.article.rate = NumberFormat.getInstance(Locale.CANADA).parse(rate).doubleValue();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		Article article = articleParser.article;
		
		// A null uuid is stored under the key "null", so later articles without one overwrite it.
		issue.articlesById.put(String.valueOf(article.uuid), article);
		
		textLayout.parentRegion = article;
	}
}
