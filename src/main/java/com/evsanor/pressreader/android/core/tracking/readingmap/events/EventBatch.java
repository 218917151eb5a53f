/*
 * Collects reading-tracking events of one kind (pages, articles or radio) in a concurrent queue
 * and serializes them to JSON. queueToJson gives a bare array of events. queueToJsonBatch and
 * buildFromFrames wrap an array in an envelope with the view name and the user's local time and
 * offset, which refreshTimestamp fills. buildFromFrames merges JSON array strings, such as
 * queueToJson output, into one frames array.
 */
package com.evsanor.pressreader.android.core.tracking.readingmap.events;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class EventBatch {
	public static final SimpleDateFormat timestampFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'");

	/**
	 * A ConcurrentLinkedQueue lets events be added while another thread iterates it for
	 * serialization; that iteration may or may not include events added meanwhile.
	 */
	protected final ConcurrentLinkedQueue<TrackingEvent> queue;
	/**
	 * Only 0, 1 or 2, since forType maps 3 onto the articles batch.
	 */
	protected final int type;
	protected final String view;

	/**
	 * Null until refreshTimestamp runs; JSONObject.put with a null value removes the key, so an
	 * envelope built earlier lacks these fields.
	 */
	protected String userCurrentTime;
	protected String userTimeOffset;

	private EventBatch(final String logicalName, final int type) {
		this.view = logicalName;
		this.type = type;
		this.queue = new ConcurrentLinkedQueue<TrackingEvent>();
	}

	public final void clear() {
		this.queue.clear();
	}

	// Returns true once the queue holds enough events to be sent
	public final boolean enqueue(final TrackingEvent event) {
		// With 29 events queued, adding one returns true; the queue is not emptied here, so the
		// caller must call clear after sending.
		this.queue.add(event);
		return 30 <= this.queue.size();
	}

	public final ConcurrentLinkedQueue<TrackingEvent> getQueue() {
		return queue;
	}

	/**
	 * Returns null when any event's toJson throws.
	 */
	public final String queueToJson() {
		String json = null;
		try {
			final JSONArray list = new JSONArray();
			for (TrackingEvent event : this.queue)
				list.put(event.toJson());

			json = list.toString();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public final String queueToJsonBatch() {
		String json = null;
		try {
			final JSONArray list = new JSONArray();
			for (TrackingEvent event : this.queue)
				list.put(event.toJson());

			json = this.batchToJson(list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	/**
	 * Each frame must be a JSON array string, e.g. "[a,b]" and "[c]" give frames [a,b,c]; a
	 * malformed frame makes the whole result null.
	 */
	public final String buildFromFrames(final ArrayList<String> frames) {
		String json = null;
		try {
			final JSONArray list = new JSONArray();
			for (String frame : frames) {
				final JSONArray frameList = new JSONArray(frame);
				for (int i = 0; i < frameList.length(); i++)
					list.put(frameList.get(i));
			}

			json = this.batchToJson(list);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	public final String batchToJson(final JSONArray list) throws JSONException {
		final JSONObject object = new JSONObject();
		object.put("userCurrentTime", userCurrentTime);
		object.put("userTimeOffset", userTimeOffset);
		object.put("view", this.view);
		object.put("frames", list);
		return object.toString();
	}

	public final int getType() {
		return this.type;
	}

	/**
	 * Uses the device's current time zone for both fields.
	 */
	public final void refreshTimestamp() {
		final Calendar cal = Calendar.getInstance();
		userCurrentTime = timestampFormat.format(cal.getTime());
		// The sign is negated and ZONE_OFFSET plus DST_OFFSET is used, so daylight saving is included. For
		// UTC+2 the offset is -7200000 ms, giving "-120".
		final int offset = -(cal.get(Calendar.ZONE_OFFSET) + cal.get(Calendar.DST_OFFSET));
		// offset in minutes
		userTimeOffset = String.valueOf(offset / 60000);
	}

	/**
	 * Constructs an {@link EventBatch} of the given type
	 * 
	 * @param type
	 *            The tracking frame type: 0 for pages, 1 or 3 for articles,
	 *            2 for radio.
	 * @return the constructed batch
	 */
	public static EventBatch forType(final int type) {
		// A batch made for type 3 reports getType 1.
		switch (type) {
		case 0:
			return createPagesBatch();
		case 1:
		case 3:
			return createArticlesBatch();
		case 2:
			return createRadioBatch();
		default:
			// Any other type value throws.
			throw new IllegalArgumentException();
		}
	}

	public static EventBatch createPagesBatch() {
		return new EventBatch("Pages", 0);
	}

	public static EventBatch createArticlesBatch() {
		return new EventBatch("Articles", 1);
	}

	public static EventBatch createRadioBatch() {
		return new EventBatch("Radio", 2);
	}

	/**
	 * An empty queue gives false; otherwise the result is true only if every queued event reports
	 * items.
	 */
	public final boolean allEventsHaveItems() {
		boolean allTrue = this.queue.size() > 0;
		for (TrackingEvent event : this.queue)
			allTrue &= event.hasItems();
		return allTrue;
	}
}
