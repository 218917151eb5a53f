/*
 * When each name-value element closes, appends the event built by the start and rect listeners to
 * the parser's list, creating that list on first use.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.EndElementListener;

import java.util.ArrayList;

final class NameValueEndListener implements EndElementListener {
	final NameValueEvent.ValueParser parser;

	NameValueEndListener(NameValueEvent.ValueParser nveParams) {
		this.parser = nveParams;
	}

	@Override
	public final void end() {
		if (this.parser.events == null) {
			this.parser.events = new ArrayList<NameValueEvent>();
		}
		
		this.parser.events.add(this.parser.event);
	}
}
