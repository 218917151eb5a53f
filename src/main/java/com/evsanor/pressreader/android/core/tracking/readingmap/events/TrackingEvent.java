/*
 * Base for tracking events. It holds the start time and duration as preformatted strings plus a
 * reading duration, set through final setters. Subclasses must serialize themselves and report
 * whether they hold any items.
 */
package com.evsanor.pressreader.android.core.tracking.readingmap.events;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class TrackingEvent {
	protected String startTime;
	protected String duration;
	protected long readingDuration;

	public final void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public final void setDuration(String duration) {
		this.duration = duration;
	}

	public final void setReadingDuration(long readingDuration) {
		this.readingDuration = readingDuration;
	}

	public abstract JSONObject toJson() throws JSONException;
	
	public abstract boolean hasItems();
}
