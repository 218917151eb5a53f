/*
 * A tracking event listing the page regions seen in one issue during a span of time. Each PageView
 * holds a page's visible rectangle, scale, zoom, visibility rate and page number. toJson emits
 * them with the start time, duration and issue id, but not the reading duration.
 */
package com.evsanor.pressreader.android.core.tracking.readingmap.events;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PagesEvent extends TrackingEvent {

	public final static class PageView {
		public final float left;
		public final float top;
		public final float width;
		public final float height;
		public final float scale;
		public final float zoom;
		public final float visibilityRate;
		public final int pageNumber;

		public PageView(final float left, final float top, final float width, final float height, final float scale,
				final float zoom, final float visibilityRate, final int pageNumber) {
			this.left = left;
			this.top = top;
			this.width = width;
			this.height = height;
			this.scale = scale;
			this.zoom = zoom;
			this.visibilityRate = visibilityRate;
			this.pageNumber = pageNumber;
		}
	}

	protected final ArrayList<PageView> pages;
	protected final String issueId;

	public PagesEvent(final String issueId) {
		super();
		this.issueId = issueId;
		this.pages = new ArrayList<PagesEvent.PageView>();
	}

	/**
	 * Null entries are kept in the list; toJson skips them, but hasItems still counts them.
	 */
	public final void addPages(final PageView... items) {
		Collections.addAll(this.pages, items);
	}

	@Override
	public final JSONObject toJson() throws JSONException {
		final JSONObject object = new JSONObject();
		object.put("startTime", startTime);
		object.put("duration", duration);
		object.put("issueId", issueId);

		final JSONArray list = new JSONArray();
		for (PageView item : this.pages) {
			// Null entries produce no object, so the pages array can be shorter than the list.
			if (item == null)
				continue;

			final JSONObject itemObject = new JSONObject();
			// Floats widen to double here; JSONObject rejects NaN and infinite values with
			// JSONException, so one such field fails the whole event.
			itemObject.put("left", item.left);
			itemObject.put("top", item.top);
			itemObject.put("width", item.width);
			itemObject.put("height", item.height);
			itemObject.put("scale", item.scale);
			itemObject.put("zoom", item.zoom);
			itemObject.put("visibilityRate", item.visibilityRate);
			itemObject.put("pageNumber", item.pageNumber);
			list.put(itemObject);
		}

		object.put("pages", list);
		return object;
	}

	@Override
	public final boolean hasItems() {
		// True even when every entry is null, since nulls are counted.
		return this.pages.size() > 0;
	}
}
