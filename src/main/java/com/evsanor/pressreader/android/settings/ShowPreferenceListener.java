/*
 * Click handler that opens the storage path dialog through SettingsFragment2.showStoragePathDialog
 * for the clicked preference and the activity, and returns true so the click counts as handled.
 */
package com.evsanor.pressreader.android.settings;

import android.preference.Preference;
import android.support.v4.app.FragmentActivity;

final class ShowPreferenceListener implements Preference.OnPreferenceClickListener {
    final FragmentActivity activity;

    ShowPreferenceListener(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        SettingsFragment2.showStoragePathDialog(this.activity, preference);
        return true;
    }
}
