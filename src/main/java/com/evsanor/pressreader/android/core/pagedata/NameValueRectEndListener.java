/*
 * Adds the parsed text of each rect child to the bounds of the event currently being built.
 * Malformed text yields null from parse and is dropped.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.EndTextElementListener;

final class NameValueRectEndListener implements EndTextElementListener {
	final NameValueEvent.ValueParser parser;

	NameValueRectEndListener(NameValueEvent.ValueParser nveParams) {
		this.parser = nveParams;
	}

	@Override
	public final void end(String body) {
		ArticleBounds bounds = ArticleBounds.parse(body);
		if (bounds != null) this.parser.event.bounds.add(bounds);
	}
}
