/*
 * Stores the text of the "hotzone-logo" element as the logo URL of the HotzoneInfo being filled.
 */
package com.evsanor.pressreader.android.core.hotzone;

import android.sax.EndTextElementListener;

final class LogoListener implements EndTextElementListener {
	final HotzoneController controller;
	final HotzoneInfo info;
	
	LogoListener(HotzoneController controller, HotzoneInfo info) {
		this.controller = controller;
		this.info = info;
	}

	@Override
	public final void end(String body) {
        info.logoUrl = body;		
	}   
}
