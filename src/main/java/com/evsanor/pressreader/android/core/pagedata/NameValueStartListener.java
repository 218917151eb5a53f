/*
 * Creates a fresh event at each element start from its "type" and "target" attributes. SAX
 * getValue returns null for an absent attribute.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class NameValueStartListener implements StartElementListener {
	final NameValueEvent.ValueParser parser;

	NameValueStartListener(NameValueEvent.ValueParser nveParams) {
		this.parser = nveParams;
	}

	@Override
	public final void start(Attributes a) {
		this.parser.event = new NameValueEvent();
		this.parser.event.type = a.getValue("type");
		this.parser.event.value = a.getValue("target");
	}
}
