/*
 * Reader screen that sends page analytics on creation and after each page-view update. It records
 * a screen view only when the page number differs from the last one recorded, and it forwards the
 * URL of each "Url" player event. Callbacks to the analytics tracker are posted only while it is
 * enabled.
 */
package com.evsanor.pressreader.android.se;

import android.os.Bundle;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.pagedata.NameValueEvent;
import com.evsanor.pressreader.android.se.analytics.AnalyticsTracker;

public class NewspaperView extends com.evsanor.pressreader.android.NewspaperView {
	
	/**
	 * Starts at 0, so a current page number of 0 is not treated as a change.
	 */
	private int lastPage;

	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
        AnalyticsTracker.getInstance().trackPage("name", "reader");
        trackPageView();
	}

	@Override
	public final void updatePageViews() {
		super.updatePageViews();
		trackPageView();
	}

	@Override
	public final void handleAction(Object playerEvent) {
		super.handleAction(playerEvent);
		// The base action handling always runs first; only name/value events are inspected
		// further.
		if (playerEvent instanceof NameValueEvent) {
			NameValueEvent nve = (NameValueEvent) playerEvent;
			// The match ignores case, so "url" and "URL" also qualify.
			if (nve.type.equalsIgnoreCase("Url")) {
				String url = nve.value;
	            if (AnalyticsTracker.getInstance().enabled) {
	                AnalyticsTracker.getInstance().trackPageData(new UrlCallback(this, url));
	            }
			}
		}
	}

	private void trackPageView() {
		// Example: with `lastPage` 0 and page 3, one view is logged and `lastPage` becomes 3; a
		// repeat call on page 3 logs nothing.
		if (lastPage != pageNumber) {
			lastPage = pageNumber;
            PressReaderApplication.instance.getAnalytics().trackScreen("/dailypaper/read/page");
		    if (AnalyticsTracker.getInstance().enabled) {
	            AnalyticsTracker.getInstance().trackPageData(new PageViewCallback(this));
		    }
		}
	}
}
