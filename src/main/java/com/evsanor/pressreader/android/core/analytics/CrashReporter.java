/*
 * Declares crash reporting setup: installing a global crash handler and saving the user's opt-out
 * choice.
 */
package com.evsanor.pressreader.android.core.analytics;

public interface CrashReporter {
    void installCrashHandler();

    void setCrashReportingOptOut(boolean optOut);
}
