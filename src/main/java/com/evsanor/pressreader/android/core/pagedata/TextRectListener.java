/*
 * Parses each rect child's text and appends it to the current block in document order; text that
 * parses to null is dropped.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.EndTextElementListener;

final class TextRectListener implements EndTextElementListener {
	
	final TextBlock.TextBlockParser block;
	
	TextRectListener(TextBlock.TextBlockParser tb) {
		block = tb;
	}
	
	@Override
	public final void end(String text) {
		ArticleBounds rect = ArticleBounds.parse(text);
		if (rect != null)
			block.block.rects.add(rect);
	}
}
