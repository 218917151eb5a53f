/*
 * Wraps the current default uncaught-exception handler in the Analytics library's
 * ExceptionReporter, so crashes are reported through the same tracker that GoogleAnalyticsTracker
 * uses. Installing it needs the app's analytics to be a GoogleAnalyticsTracker whose session has
 * already started; otherwise nothing is installed.
 */
package com.evsanor.pressreader.android.core.analytics;

import com.google.android.gms.analytics.ExceptionReporter;
import com.google.android.gms.analytics.Tracker;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;

public final class GoogleCrashReporter implements CrashReporter {
    private Tracker tracker;

    @Override
    public final void installCrashHandler() {
        // Both conditions must hold: the stored opt-out flag is false (the default when unset),
        // and the string resource parses as "true" ignoring case, since any other text counts as
        // false.
        if (!PressReaderApplication.instance.getSettings().getPreferences().getBoolean("GoogleAnalyticsCrashReportService.optout", false) && Boolean.parseBoolean(PressReaderApplication.instance.getString(R.string.enable_google_analytics_crashreports))) {
            AnalyticsTracker s = PressReaderApplication.instance.getAnalytics();
            if (s instanceof GoogleAnalyticsTracker) {
                this.tracker = ((GoogleAnalyticsTracker) s).tracker;
                if (this.tracker != null) {
                    // The previous default handler is passed in so it still runs after the report.
                    Thread.setDefaultUncaughtExceptionHandler(new ExceptionReporter(this.tracker, Thread.getDefaultUncaughtExceptionHandler(), PressReaderApplication.instance));
                }
            }
        }
    }

    @Override
    public final void setCrashReportingOptOut(boolean optOut) {
        // Only saves the flag; it takes effect at the next installCrashHandler call, and a handler
        // that is already installed stays in place.
        PressReaderApplication.instance.getSettings().getPreferences().edit().putBoolean("GoogleAnalyticsCrashReportService.optout", optOut).apply();
    }
}
