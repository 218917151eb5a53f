/*
 * Sends page views, hidden events and labels to the comScore library, but only while the public
 * enabled flag is true; getInstance creates one shared instance on first use.
 */
package com.evsanor.pressreader.android.se.analytics;

import com.comscore.analytics.comScore;

import java.util.HashMap;

public final class AnalyticsTracker {

    private static AnalyticsTracker instance;
    private HashMap<String, String> labels;
    /**
     * Starts false, so every track method does nothing until a caller sets this to true.
     */
    public boolean enabled;

    public AnalyticsTracker() {
        labels = new HashMap<String, String>();
    }

    public static AnalyticsTracker getInstance() {
        if (instance == null) {
            instance = new AnalyticsTracker();
        }

        return instance;
    }

    public final void trackPage(String label, String value) {
        if (enabled) {
            // The one labels map is reused, so each call reports only this single pair.
            labels.clear();
            labels.put(label, value);
            comScore.view(labels);
        }
    }

    public final void trackPageData(HashMap<String, String> labels) {
        if (enabled) {
            comScore.view(labels);
        }
    }

    public final void trackEvent(HashMap<String, String> labels) {
        if (enabled) {
            comScore.hidden(labels);
        }
    }

    public final void trackLabel(String label, String value) {
        if (enabled) {
            comScore.setLabel(label, value);
        }
    }
}
