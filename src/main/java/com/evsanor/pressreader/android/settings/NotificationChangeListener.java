/*
 * Passes the new Boolean value to setUseInternalMemory on the app settings and returns true, so
 * the preference accepts the change.
 */
package com.evsanor.pressreader.android.settings;

import android.preference.Preference;

import com.evsanor.pressreader.android.PressReaderApplication;

final class NotificationChangeListener implements Preference.OnPreferenceChangeListener {
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        PressReaderApplication.instance.getSettings().setUseInternalMemory((Boolean)newValue);
        return true;
    }
}
