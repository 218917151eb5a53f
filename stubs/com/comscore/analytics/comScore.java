// Stand-in for com.comscore.analytics.comScore (comScore analytics SDK): keeps its settings and
// labels and records each view and hidden event it is given; sends nothing.
package com.comscore.analytics;

import android.content.Context;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public final class comScore {
    static Context appContext;
    static String customerC2;
    static String publisherSecret;
    static boolean debug;
    static int starts;
    static final HashMap<String, String> labels = new HashMap<String, String>();
    static final List<HashMap<String, String>> views = new ArrayList<HashMap<String, String>>();
    static final List<HashMap<String, String>> hiddenEvents = new ArrayList<HashMap<String, String>>();

    private comScore() {
    }

    public static synchronized void setAppContext(Context context) {
        appContext = context;
    }

    public static synchronized void setCustomerC2(String c2) {
        customerC2 = c2;
    }

    public static synchronized void setPublisherSecret(String secret) {
        publisherSecret = secret;
    }

    public static synchronized void setLabel(String name, String value) {
        labels.put(name, value);
    }

    public static synchronized void setDebug(boolean enabled) {
        debug = enabled;
    }

    public static synchronized void start() {
        starts++;
    }

    public static synchronized void view(HashMap<String, String> pageLabels) {
        HashMap<String, String> event = new HashMap<String, String>(labels);
        event.putAll(pageLabels);
        views.add(event);
    }

    public static synchronized void hidden(HashMap<String, String> eventLabels) {
        HashMap<String, String> event = new HashMap<String, String>(labels);
        event.putAll(eventLabels);
        hiddenEvents.add(event);
    }
}
