/*
 * Finds where query words occur in one text line and returns highlight boxes for them. Each box is
 * placed by measuring the text width before a match with a shared Paint, then scaling that width
 * onto every rect in lineRects. Results are cached for the last query.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

public final class WordHighlighter {

	static final Paint measurePaint = new Paint();

	final List<Rect> lineRects = new ArrayList<Rect>();
	String text;
	float scale;

	private String cachedQuery;
	private List<RectF> cachedRects;

	public WordHighlighter(String text) {
		// Null becomes empty, and the first character is uppercased, e.g. "hello" becomes "Hello".
		this.text = text == null ? "" : text;
		if (this.text.length() > 0)
			if (this.text.length() > 1)
				this.text = this.text.substring(0, 1).toUpperCase() + this.text.substring(1);
			else
				this.text = this.text.toUpperCase();
	}

	public final boolean matchesQuery(String query) {
		if (text == null || text.length() == 0 || lineRects.isEmpty()) {
			return false;
		}
		// Matches when any space-separated word is contained in the text, ignoring case; returns
		// false when the text or lineRects is empty.
		String[] queries = query.toLowerCase().split(" ");
		for (String q : queries) {
			if (text.toLowerCase().contains(q)) {
				return true;
			}
		}
		return false;
	}

	public final List<RectF> getHighlightRects(String query) {
		// A repeat of the identical query string returns the same cached list object.
		if (cachedRects != null && query.equals(cachedQuery))
			return cachedRects;
		cachedQuery = query;
		cachedRects = new ArrayList<RectF>();
		String[] queries = query.split(" ");
		for (String q : queries) {
			if (q.length() == 0)
				continue;
			float width = measurePaint.measureText(q);
			int index = 0;
			// Each match adds one box per line rect. Advancing by one after a hit also finds
			// overlapping matches, e.g. "aa" in "aaa" at 0 and 1.
			while ((index = text.toLowerCase().indexOf(q.toLowerCase(), index)) != -1) {
				float offset = measurePaint.measureText(text, 0, index);

				for (Rect r : lineRects) {
					RectF box = new RectF();
					// E.g. offset 50, word width 20, scale 2 and r.left 100 give a box from 200 to
					// 240.
					box.left = r.left + (offset * scale);
					box.top = r.top;
					box.bottom = r.bottom;
					box.right = box.left + (width * scale);
					cachedRects.add(box);
				}
				index++;
			}
		}
		return cachedRects;
	}
}
