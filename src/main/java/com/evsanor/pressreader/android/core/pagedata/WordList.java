/*
 * Loads words and their on-page line rectangles from an XML file using SAX. WordStartListener adds
 * each word, and RectStartListener attaches rectangles to the last word added.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.sax.RootElement;
import android.util.Xml;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public final class WordList extends ArrayList<WordHighlighter>
{
	@Override
	public final void clear()
	{
		// Also drops entries and name, which super.clear would leave set.
		this.entries = null;
		this.name = null;
		super.clear();
	}

	public List<WordHighlighter> entries;
	public String name;

	public WordList(File wordsMap)
	{
		// A missing file leaves the list empty. Any parse error is logged, and the list keeps the
		// words read before the error.
		if (wordsMap.exists())
		{
			BufferedInputStream is = null;
			try
			{
				is = new BufferedInputStream(new FileInputStream(wordsMap));
				RootElement root = new RootElement("words");

				root.getChild("word").setStartElementListener(
						new WordStartListener(this));

				root.getChild("word").getChild("rect")
						.setStartElementListener(new RectStartListener(this));

				// The listeners add to this list during the call, so it is filled before the
				// constructor returns.
				Xml.parse(is, Xml.Encoding.UTF_8, root.getContentHandler());
			} catch (Throwable th)
			{
				th.printStackTrace();
			} finally
			{
				if (is != null)
				{
					try
					{
						is.close();
					} catch (IOException e)
					{
					}
				}
			}
		}
	}
}
