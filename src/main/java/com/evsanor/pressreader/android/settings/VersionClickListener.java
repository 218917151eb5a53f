/*
 * Counts taps on the version entry to toggle AboutFragment's debug flag, using a tap-time list
 * shared only with the entry that created it.
 */
package com.evsanor.pressreader.android.settings;

import android.preference.Preference;
import android.support.v4.app.FragmentActivity;

import java.util.List;

final class VersionClickListener implements Preference.OnPreferenceClickListener {
    final List timestamps;
    final FragmentActivity activity;

    VersionClickListener(List timestamps, FragmentActivity activity) {
        this.timestamps = timestamps;
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        // Tap times are in milliseconds. The check divides the span between the first and third
        // tap by three, so taps within 6000 ms qualify: taps at 0, 2500 and 5400 ms give 5400/3 =
        // 1800, which is not above 2000.
        this.timestamps.add(System.currentTimeMillis());

        // Only the three newest times are kept, oldest first, so the span always covers the last
        // three taps.
        while(this.timestamps.size() > 3) {
            this.timestamps.remove(0);
        }

        // Three quick taps on the version entry toggle debug mode
        if (this.timestamps.size() >= 3 && (float)Math.abs((Long)this.timestamps.get(0) - (Long)this.timestamps.get(this.timestamps.size() - 1)) * 1.0F / (float)this.timestamps.size() <= 2000.0F) {
            // Clearing the history means the next toggle needs three new taps; the entry is then
            // disabled, and recreate rebuilds the settings screen with or without the debug
            // category.
            this.timestamps.clear();
            AboutFragment.debugMode = !AboutFragment.debugMode;
            preference.setEnabled(false);
            this.activity.recreate();
        }

        // Returning false leaves the click marked as not handled.
        return false;
    }
}
