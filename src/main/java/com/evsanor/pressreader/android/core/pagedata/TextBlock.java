/*
 * Holds a piece of text and the rectangles it covers, plus a SAX parser that builds one block per
 * element through three listeners. All three listeners share the parser's block field.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.Element;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.List;

public final class TextBlock {
	public String text;
	public final List<ArticleBounds> rects;

	public TextBlock() {
		this.rects = new ArrayList<ArticleBounds>();
	}

	public TextBlock(String text) {
		this();
		this.text = text;
	}

	public static final class TextBlockParser {
		TextBlock block;

		public TextBlockParser(Element tb) {
			tb.setStartElementListener(new TextBlockStartListener(this));
			tb.getChild("text").setEndTextElementListener(new TextBlockTextListener(this));
			tb.getChild("rect").setEndTextElementListener(new TextRectListener(this));
		}

		/**
		 * Returns null when no block was started, or when the block has neither text nor
		 * rectangles; text alone or rects alone is enough to keep it.
		 */
		public final TextBlock getBlockIfValid() {
			if (block != null && (!TextUtils.isEmpty(block.text) || block.rects.size() != 0))
				return block;
			return null;
		}
	}

}
