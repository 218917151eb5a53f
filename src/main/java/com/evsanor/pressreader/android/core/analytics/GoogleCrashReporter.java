package com.evsanor.pressreader.android.core.analytics;

import com.google.android.gms.analytics.e;
import com.google.android.gms.analytics.j;
import com.evsanor.pressreader.android.AppResources;
import com.evsanor.pressreader.android.PressReaderApplication;

public final class GoogleCrashReporter implements CrashReporter {
    private j tracker;

    @Override
    public final void installCrashHandler() {
        // Both the stored opt-out flag and the build resource must allow reporting, or no handler
        // is installed.
        if (!PressReaderApplication.instance.getUserSettings().getPreferences().getBoolean("GoogleAnalyticsCrashReportService.optout", false) && Boolean.parseBoolean(PressReaderApplication.instance.getString(AppResources.StringIds.enable_google_analytics_crashreports))) {
            AnalyticsTracker s = PressReaderApplication.instance.getAnalyticsTracker();
            // Crash reports go through the analytics tracker, so any other tracker type leaves
            // crashes unreported.
            if (s instanceof GoogleAnalyticsTracker) {
                this.tracker = ((GoogleAnalyticsTracker) s).tracker;
                if (this.tracker != null) {
                    // The previous default handler is passed in, so the reporter can chain to it.
                    Thread.setDefaultUncaughtExceptionHandler(new e(this.tracker, Thread.getDefaultUncaughtExceptionHandler(), PressReaderApplication.instance));
                }
            }
        }
    }

    @Override
    public final void setCrashReportingOptOut(boolean optOut) {
        // Takes effect on the next installCrashHandler call; an installed handler is not removed.
        PressReaderApplication.instance.getUserSettings().getPreferences().edit().putBoolean("GoogleAnalyticsCrashReportService.optout", optOut).apply();
    }
}
