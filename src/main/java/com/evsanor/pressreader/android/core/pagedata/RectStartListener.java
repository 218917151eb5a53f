/*
 * For each rect element, adds a line rectangle built from the x, y, w and h attributes to the most
 * recently added word. On a word's first rectangle, it also records a horizontal scale: the
 * rectangle's width divided by the word's text width as measured with the shared paint.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.graphics.Rect;
import android.sax.StartElementListener;

import org.xml.sax.Attributes;

final class RectStartListener implements StartElementListener
{
	final WordList words;

	RectStartListener(WordList words)
	{
		this.words = words;
	}

	@Override
	public void start(Attributes attributes)
	{
		// Depends on WordStartListener having added the enclosing word; with an empty list the
		// index is -1 and get throws.
		WordHighlighter lastWord = words.get(words.size() - 1);
		int x = Integer.parseInt(attributes.getValue("x"));
		int y = Integer.parseInt(attributes.getValue("y"));
		int w = Integer.parseInt(attributes.getValue("w"));
		int h = Integer.parseInt(attributes.getValue("h"));
		// Width and height become right and bottom, so x 10 with w 40 gives left 10 and right 50.
		Rect rect = new Rect(x, y, x + w, y + h);
		lastWord.lineRects.add(rect);
		if (lastWord.lineRects.size() == 1)
		{// first line of word
			float length = WordHighlighter.measurePaint.measureText(lastWord.text);

			// For example, a 120-pixel rectangle around text measuring 60 gives a scale of 2.
			lastWord.scale = lastWord.lineRects.get(0).width() / length;
		}
	}
}
