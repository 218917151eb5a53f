/*
 * Passes the new checkbox value of the full-screen entry to setSingleTapZoom and returns true, so
 * the preference accepts the change.
 */
package com.evsanor.pressreader.android.settings;

import android.preference.Preference;

import com.evsanor.pressreader.android.PressReaderApplication;

final class FullScreenChangeListener implements Preference.OnPreferenceChangeListener {
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        PressReaderApplication.instance.getSettings().setSingleTapZoom((Boolean)newValue);
        return true;
    }
}
