/*
 * Reads a splash ad's settings from SAX attributes, converting seconds to milliseconds and
 * density-independent lengths to pixels.
 */
package com.evsanor.pressreader.android.core.ads;

import com.evsanor.pressreader.android.core.server.IntParser;
import com.evsanor.pressreader.android.core.settings.ScreenUtils;

import org.xml.sax.Attributes;

public final class SplashConfig {

	public int openFrom; // OpenFrom
	public int duration; // msec
	public int timeOpening; // msec
	public int sideLength; // px
	public String landscapeUrl;
	public String portraitUrl;
	
	private SplashConfig() {}
	
	public SplashConfig(Attributes attributes) {
		// Codes 1 to 4 map to TOP, BOTTOM, LEFT and RIGHT; anything else becomes DEFAULT.
		openFrom = OpenFrom.parse(attributes.getValue("openFrom"));
		// Missing values become 0 before scaling; a value of 3 becomes 3000 ms.
		duration = IntParser.parseInt(attributes.getValue("duration"), 0) * 1000;
		timeOpening = IntParser.parseInt(attributes.getValue("timeOpening"), 0) * 1000;

		// Density is multiplied before truncating to int, so 1.5 and 40 give 60 px.
		sideLength = (int) (ScreenUtils.density * IntParser.parseInt(attributes.getValue("sideLength"), 0));

		landscapeUrl = attributes.getValue("landscapeUrl");
		portraitUrl = attributes.getValue("portraitUrl");
	}
	
}
