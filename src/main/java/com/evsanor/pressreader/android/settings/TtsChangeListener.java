/*
 * Passes the new Boolean value to setUseLocalTts on the app settings and returns true, so the
 * checkbox accepts the change.
 */
package com.evsanor.pressreader.android.settings;

import android.preference.Preference;

import com.evsanor.pressreader.android.PressReaderApplication;

final class TtsChangeListener implements Preference.OnPreferenceChangeListener {
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        PressReaderApplication.instance.getSettings().setUseLocalTts((Boolean)newValue);
        return true;
    }
}
