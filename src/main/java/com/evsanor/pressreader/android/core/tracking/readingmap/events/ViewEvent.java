/*
 * A tracking event listing viewed items by id, each with a visible area offset, size and
 * visibility rate. addItem creates an item and returns it so the caller can adjust
 * visibleAreaSize, the one field that can change.
 */
package com.evsanor.pressreader.android.core.tracking.readingmap.events;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ViewEvent extends TrackingEvent {
	protected final ArrayList<ItemView> items;

	public final ItemView addItem(final String id) {
		final ItemView item = new ItemView(id);
		this.items.add(item);
		return item;
	}

	public final static class ItemView {
		public final String id;
		/**
		 * Offset and rate are fixed at 0 and 1; size starts at 1, i.e. the whole item.
		 */
		public final float visibleAreaOffset = 0;
		public float visibleAreaSize = 1;
		public final float visibilityRate = 1;

		private ItemView(final String id) {
			this.id = id;
		}
	}

	public ViewEvent() {
		super();
		items = new ArrayList<ViewEvent.ItemView>();
	}

	@Override
	public final JSONObject toJson() throws JSONException {
		final JSONObject object = new JSONObject();
		object.put("startTime", startTime);
		object.put("duration", duration);
		// Unlike PagesEvent, this event includes the reading duration.
		object.put("readingDuration", readingDuration);

		final JSONArray list = new JSONArray();
		for (ItemView item : items) {
			final JSONObject itemObject = new JSONObject();
			itemObject.put("id", item.id);
			itemObject.put("visibleAreaOffset", item.visibleAreaOffset);
			itemObject.put("visibleAreaSize", item.visibleAreaSize);
			itemObject.put("visibilityRate", item.visibilityRate);
			list.put(itemObject);
		}

		object.put("items", list);
		return object;
	}

	@Override
	public final boolean hasItems() {
		return items.size() > 0;
	}
}
