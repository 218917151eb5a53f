/*
 * Holds the sponsorship code, logo URL and HTML parsed by fetchHotzoneInfo.
 */
package com.evsanor.pressreader.android.core.hotzone;

public final class HotzoneInfo {
	public int sponsorship;
	public String logoUrl;	
	public String html;
}
