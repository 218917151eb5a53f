/*
 * Each word element's text attribute becomes a new WordHighlighter at the end of the list, where
 * RectStartListener then attaches its rectangles.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.StartElementListener;

import org.xml.sax.Attributes;

/**
 * Adds a word entry for each word element.
 */
final class WordStartListener implements StartElementListener
{
	final WordList words;

	WordStartListener(WordList words)
	{
		this.words = words;
	}

	@Override
	public void start(Attributes attributes)
	{
		words.add(new WordHighlighter(attributes.getValue("text")));
	}
}
