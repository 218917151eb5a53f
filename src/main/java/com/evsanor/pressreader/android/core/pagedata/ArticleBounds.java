/*
 * An integer rectangle stored as left, top, width and height, convertible to an android Rect or to
 * a scaled RectF. parse reads a space-separated "left top width height" string and returns null
 * instead of throwing when the string is malformed.
 */
package com.evsanor.pressreader.android.core.pagedata;

import android.graphics.Rect;
import android.graphics.RectF;

public final class ArticleBounds {
	public int left;
	public int top;
	public int height;
	public int width;
	
	/**
	 * Splits on single spaces, so extra tokens are ignored. Fewer than four tokens throw an index
	 * error, and doubled spaces give empty tokens that fail to parse; parse catches both.
	 */
	private ArticleBounds(String s) {
		
		String[] rect = s.split(" ");
		
		this.setValues(rect[0], rect[1], rect[2], rect[3]);
				
	}
	
	public ArticleBounds(int l, int t, int w, int h) {
		this.left = l;
		this.top = t;
		this.width = w;
		this.height = h;
	}
	
	/**
	 * Casts truncate toward zero, and width and height come from the float sizes. For example,
	 * left 1.5 with width 2.7 gives left 1, width 2.
	 */
	public ArticleBounds(RectF r) {
		this.left = (int)r.left;
		this.top = (int)r.top;
		this.width = (int)r.width();
		this.height = (int)r.height();
	}
		
	public ArticleBounds(String l, String t, String w, String h) {
		this.setValues(l, t, w, h);
	}

	private void setValues(String l, String t, String w, String h) {
		this.left = Integer.parseInt(l);
		this.top = Integer.parseInt(t);
		this.width = Integer.parseInt(w);
		this.height = Integer.parseInt(h);
	}
	
	public static ArticleBounds parse(String bounds) {
		ArticleBounds bound = null;
		try {
			bound = new ArticleBounds(bounds);
		} catch (Exception e) {
		}
		return bound;
	}
	
	public final Rect toRect() {
		return new Rect(left, top, left + width, top + height);
	}
	
	/**
	 * Every edge is multiplied by scale. For example, left 10, width 20 and scale 0.5 give x from
	 * 5 to 15.
	 */
	public final RectF toRectF(float scale) {
	   return new RectF(this.left*scale, this.top*scale, (this.left+this.width)*scale, (this.top+this.height)*scale);
	}
	
}
