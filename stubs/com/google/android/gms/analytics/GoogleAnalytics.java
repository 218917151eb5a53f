// Stand-in for com.google.android.gms.analytics.GoogleAnalytics (Google Analytics, play-services-analytics):
// hands out trackers that record their hits and send nothing.
package com.google.android.gms.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public final class GoogleAnalytics {
    private static GoogleAnalytics instance;

    final List<Tracker> trackers = new ArrayList<Tracker>();
    private final Logger logger = new Logger();

    private GoogleAnalytics() {
    }

    /**
     * The context is ignored here, while the real getInstance builds its singleton around the
     * application's context.
     */
    public static synchronized GoogleAnalytics getInstance(Context context) {
        if (instance == null) {
            instance = new GoogleAnalytics();
        }
        return instance;
    }

    public synchronized Tracker newTracker(String trackingId) {
        Tracker tracker = new Tracker(trackingId);
        trackers.add(tracker);
        return tracker;
    }

    public Logger getLogger() {
        return logger;
    }
}
