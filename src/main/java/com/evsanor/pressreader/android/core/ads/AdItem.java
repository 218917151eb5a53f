/*
 * Reads one ad entry's catalog id, url and duration from SAX attributes; hasUrl is false only when
 * url is exactly "no url".
 */
package com.evsanor.pressreader.android.core.ads;

import org.xml.sax.Attributes;

public final class AdItem {

	public String url;
	public boolean hasUrl;
	public String duration;
	private String catalogId;
	
	public AdItem(Attributes attributes) {
		catalogId = attributes.getValue("cid");
		url = attributes.getValue("url");		
		duration = attributes.getValue("duration");
		hasUrl = !url.equals("no url");
	}
	
}
