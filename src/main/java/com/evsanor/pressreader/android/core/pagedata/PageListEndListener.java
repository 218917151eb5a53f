/*
 * Runs when the page-list root closes and stores the pages gathered by PageListStartListener in
 * the page database; nothing is written if no Page element was seen.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.EndElementListener;

import com.evsanor.pressreader.android.core.pagedata.database.PageDb;

final class PageListEndListener implements EndElementListener {
	final PageInfo.PageListParser parser;

	PageListEndListener(PageInfo.PageListParser parser) {
		this.parser = parser;
	}

	@Override
	public final void end() {
		if (parser.pages != null) {
			PageDb.insertPages(parser.pages);
		}
	}
}
