package com.evsanor.pressreader.android.core.analytics;

import android.content.Context;

import com.google.android.gms.analytics.f;
import com.google.android.gms.analytics.g;
import com.google.android.gms.analytics.j;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.settings.AppConfig;

/**
 * Every tracking call does nothing while tracker is null, which is the case before startSession or
 * when analytics are disabled in config.
 */
public final class GoogleAnalyticsTracker implements AnalyticsTracker {
    j tracker;

    @Override
    public final void startSession(Context ctx) {
        AppConfig config = PressReaderApplication.instance.getAppConfig();
        if (config.googleAnalyticsEnabled) {
            // Creates the tracker for the configured web id; calling startSession again replaces
            // it.
            this.tracker = f.a(ctx).a(config.googleAnalyticsWebId);
            this.tracker.a = true;
            if (PressReaderApplication.instance.getUserSettings().isDebugMode()) {
                // Only in debug mode; the shown code does not set this otherwise.
                f.b().a();
            }
            // The value -1 is sent as the event value string "-1".
            trackEvent("Application Android", "Launch Android", null, -1);
        }
    }

    @Override
    public final void trackScreen(String name) {
        if (this.tracker != null) {
            // The screen name is set on the tracker itself, so later hits carry it too until it is
            // replaced.
            this.tracker.a("&cd", name);
            this.tracker.a(new g.a_2().a());
        }
    }

    @Override
    public final void trackPageView() {
        trackScreen("/pressreader/read/page");
    }

    @Override
    public final void trackPage(int i) {
        // For example, page 5 is reported as "/pressreader/read/page/5".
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
            com.google.android.gms.analytics.g.b bVar = new com.google.android.gms.analytics.g.b(category, eventName);
            bVar.a("&el", label);
            bVar.a("&ev", Long.toString(value));
            this.tracker.a(bVar.a());
        }
    }

    @Override
    public final void trackTiming(String category, String intervalName, long intervalInMilliseconds, String name) {
        if (this.tracker != null) {
            com.google.android.gms.analytics.g.e eVar = new com.google.android.gms.analytics.g.e(category, intervalName, intervalInMilliseconds);
            eVar.a("&utl", name);
            this.tracker.a(eVar.a());
        }
    }
}
