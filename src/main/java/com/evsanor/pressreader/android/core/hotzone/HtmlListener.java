/*
 * SAX end-text listener that copies the element's text into HotzoneInfo.html; a later element
 * overwrites an earlier one.
 */
package com.evsanor.pressreader.android.core.hotzone;

import android.sax.EndTextElementListener;

/**
 * Stores the hotzone page HTML text as received.
 */
final class HtmlListener implements EndTextElementListener {
	final HotzoneInfo info;

	HtmlListener(HotzoneInfo info) {
		this.info = info;
	}

	@Override
	public final void end(String body) {
		info.html = body;
	}
}
