/*
 * Replaces the parser's block with a fresh empty TextBlock each time the element opens.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class TextBlockStartListener implements StartElementListener {

	final TextBlock.TextBlockParser block;

	TextBlockStartListener(TextBlock.TextBlockParser tb) {
		block = tb;
	}

	@Override
	public final void start(Attributes attributes) {
		block.block = new TextBlock();
	}
}
