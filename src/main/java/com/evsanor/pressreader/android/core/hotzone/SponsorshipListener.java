/*
 * Parses the "sponsorship" element text into the HotzoneInfo; non-numeric text makes
 * Integer.valueOf throw NumberFormatException.
 */
package com.evsanor.pressreader.android.core.hotzone;

import android.sax.EndTextElementListener;

final class SponsorshipListener implements EndTextElementListener {
	final HotzoneController controller;
	final HotzoneInfo info;
	
	SponsorshipListener(HotzoneController controller, HotzoneInfo info) {
		this.controller = controller;
		this.info = info;
	}

	@Override
	public final void end(String body) {
        info.sponsorship = Integer.valueOf(body);		
	}   
}
