/*
 * Click handler that opens the cleanup dialog through SettingsFragment2.showCleanupDialog, passing
 * the clicked preference and the activity, and returns true to mark the click handled.
 */
package com.evsanor.pressreader.android.settings;

import android.preference.Preference;
import android.support.v4.app.FragmentActivity;

final class ResetPreferenceListener implements Preference.OnPreferenceClickListener {
    final FragmentActivity activity;

    ResetPreferenceListener(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        SettingsFragment2.showCleanupDialog(this.activity, preference);
        return true;
    }
}
