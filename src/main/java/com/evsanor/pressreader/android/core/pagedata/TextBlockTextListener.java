/*
 * Stores the text child's content on the current block; a later text child overwrites an earlier
 * one.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.EndTextElementListener;

final class TextBlockTextListener implements EndTextElementListener {
	
	final TextBlock.TextBlockParser block;
	
	TextBlockTextListener(TextBlock.TextBlockParser tb) {
		block = tb;
	}
	
	@Override
	public final void end(String text) {
		block.block.text = text;
	}
}
