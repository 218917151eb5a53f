/*
 * Passes the new Boolean value to setWifiOnly on the app settings and returns true, so the
 * preference accepts the change.
 */
package com.evsanor.pressreader.android.settings;

import android.preference.Preference;

import com.evsanor.pressreader.android.PressReaderApplication;

final class ZoomChangeListener implements Preference.OnPreferenceChangeListener {
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        PressReaderApplication.instance.getSettings().setWifiOnly((Boolean)newValue);
        return true;
    }
}
