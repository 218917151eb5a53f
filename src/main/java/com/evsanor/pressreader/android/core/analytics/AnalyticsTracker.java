/*
 * Declares the analytics calls the app makes: a session start that must come first, screen views
 * for page and text reading modes, numbered pages, custom events and timings.
 */
package com.evsanor.pressreader.android.core.analytics;

import android.content.Context;

public interface AnalyticsTracker {
    void startSession(Context ctx);

    void trackScreen(String screenName);

    void trackPageView();

    void trackPage(int i);

    void trackTextView();

    void trackArticleView();

    void trackEvent(String category, String action, String label, int value);

    void trackTiming(String category, String intervalName, long intervalInMilliseconds, String name);
}
