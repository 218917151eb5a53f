/*
 * Sends app analytics to Google Analytics through one Tracker created in startSession. Until
 * startSession runs with analytics enabled in the app config, tracker stays null and every
 * tracking method does nothing. The fixed reading views map to screen paths that go through
 * trackScreen, while events and timings are built with HitBuilders. GoogleCrashReporter reads the
 * tracker field directly to attach its crash handler.
 */
package com.evsanor.pressreader.android.core.analytics;

import android.content.Context;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Logger;
import com.google.android.gms.analytics.Tracker;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.settings.AppConfig;

public final class GoogleAnalyticsTracker implements AnalyticsTracker {
    /**
     * Package-private so GoogleCrashReporter can reuse it; null until a session is started with
     * analytics enabled.
     */
    Tracker tracker;

    @Override
    public final void startSession(Context ctx) {
        AppConfig config = PressReaderApplication.instance.getConfig();
        if (config.googleAnalyticsEnabled) {
            this.tracker = GoogleAnalytics.getInstance(ctx).newTracker(config.googleAnalyticsWebId);
            this.tracker.enableAdvertisingIdCollection(true);
            if (PressReaderApplication.instance.getSettings().isDebugMode()) {
                GoogleAnalytics.getInstance(ctx).getLogger().setLogLevel(Logger.LogLevel.VERBOSE);
            }
            // The launch event is sent after tracker is assigned, because trackEvent drops hits
            // while tracker is null; the value -1 goes out as "-1".
            trackEvent("Application Android", "Launch Android", null, -1);
        }
    }

    @Override
    public final void trackScreen(String name) {
        if (this.tracker != null) {
            // &cd is the screen name parameter; it is set on the tracker itself, so it also
            // applies to later hits.
            this.tracker.set("&cd", name);
            this.tracker.send(new HitBuilders.ScreenViewBuilder().build());
        }
    }

    @Override
    public final void trackPageView() {
        trackScreen("/pressreader/read/page");
    }

    @Override
    public final void trackPage(int i) {
        // For example, trackPage(3) reports the screen /pressreader/read/page/3.
        trackScreen("/pressreader/read/page/" + i);
    }

    @Override
    public final void trackTextView() {
        trackScreen("/pressreader/read/text");
    }

    @Override
    public final void trackArticleView() {
        trackScreen("/pressreader/read/text/article");
    }

    @Override
    public final void trackEvent(String category, String eventName, String label, int value) {
        if (this.tracker != null) {
            HitBuilders.EventBuilder bVar = new HitBuilders.EventBuilder(category, eventName);
            bVar.set("&el", label);
            // &el and &ev are the event label and value; the int value is sent as decimal text, so
            // 5 becomes "5".
            bVar.set("&ev", Long.toString(value));
            this.tracker.send(bVar.build());
        }
    }

    @Override
    public final void trackTiming(String category, String intervalName, long intervalInMilliseconds, String name) {
        if (this.tracker != null) {
            HitBuilders.TimingBuilder eVar = new HitBuilders.TimingBuilder(category, intervalName, intervalInMilliseconds);
            // &utl is the timing label.
            eVar.set("&utl", name);
            this.tracker.send(eVar.build());
        }
    }
}
