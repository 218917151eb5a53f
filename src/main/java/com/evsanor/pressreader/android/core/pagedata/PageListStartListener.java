/*
 * Turns each Page element of a page list into a PageInfo. The parser's list is created on first
 * use and pages are appended in document order.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.StartElementListener;

import java.util.ArrayList;

import org.xml.sax.Attributes;

final class PageListStartListener implements StartElementListener {

	final PageInfo.PageListParser parser;
	final Issue issue;

	PageListStartListener(PageInfo.PageListParser parser, Issue issue) {
		this.parser = parser;
		this.issue = issue;
	}

	@Override
	public final void start(Attributes attributes) {
		if (parser.pages == null) {
			parser.pages = new ArrayList<PageInfo>();
		}
		PageInfo pi = new PageInfo();
		pi.issue = issue;
		// A missing or non-numeric PageNumber or ZoomScales value throws out of the listener.
		pi.pageNumber = Integer.parseInt(attributes.getValue("PageNumber"));
		pi.pageName = attributes.getValue("PageName");
		pi.sectionName = attributes.getValue("Section");
		// W and H become a rectangle at the origin, e.g. W 800 and H 1200 give "0 0 800 1200".
		pi.rect = ArticleBounds.parse("0 0 " + attributes.getValue("W") + " " + attributes.getValue("H"));
		
		String scales = attributes.getValue("ZoomScales");
		String[] scs = scales.split(",");
		pi.zoomScales = new int[scs.length];
		for (int i = 0; i < scs.length; i++) {
			pi.zoomScales[i] = Integer.parseInt(scs[i]); 
		}
		
		parser.pages.add(pi);
	}
}
