/*
 * Holds one typed target read from XML, with its rects. ValueParser wires three listeners that
 * build one event per element: start creates it, rect children add bounds, and end appends it to
 * events.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.Element;

import java.util.ArrayList;
import java.util.List;

public final class NameValueEvent {

	public String type;
	public String value;
	public final List<ArticleBounds> bounds = new ArrayList<ArticleBounds>();


	public static final class ValueParser {
	
		public ValueParser(Element node) {
			node.setStartElementListener(new NameValueStartListener(this));
			node.getChild("rect").setEndTextElementListener(new NameValueRectEndListener(this));
			node.setEndElementListener(new NameValueEndListener(this));	
		}
		/**
		 * The event currently being built. It is replaced at each element start.
		 */
		NameValueEvent event;
		List<NameValueEvent> events = null;
	}
	
}
