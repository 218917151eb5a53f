// Stand-in for com.google.android.gms.analytics.Tracker (Google Analytics, play-services-analytics):
// keeps the values set on it and records each hit it is asked to send; sends nothing.
package com.google.android.gms.analytics;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Tracker {
    final String trackingId;
    final Map<String, String> values = new HashMap<String, String>();
    final List<Map<String, String>> hits = new ArrayList<Map<String, String>>();
    boolean advertisingIdCollection;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableAdvertisingIdCollection(boolean enabled) {
        advertisingIdCollection = enabled;
    }

    public void set(String key, String value) {
        values.put(key, value);
    }

    public void send(Map<String, String> params) {
        Map<String, String> hit = new HashMap<String, String>(values);
        hit.putAll(params);
        synchronized (hits) {
            hits.add(hit);
        }
    }
}
