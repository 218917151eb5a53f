/*
 * Click handler that opens the tips dialog through SettingsFragment2.showTipsDialog for its
 * activity; returning true marks the click as handled.
 */
package com.evsanor.pressreader.android.settings;

import android.preference.Preference;
import android.support.v4.app.FragmentActivity;

final class ClearCachePreferenceListener implements Preference.OnPreferenceClickListener {
    final FragmentActivity activity;

    ClearCachePreferenceListener(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        SettingsFragment2.showTipsDialog(this.activity);
        return true;
    }
}
