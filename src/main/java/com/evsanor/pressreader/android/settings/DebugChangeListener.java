/*
 * Reacts to the debug-mode checkbox by storing the flag and enabling the service picker only in
 * debug mode. Turning debug on points HttpRequestHelper at the stored service name and resets app
 * data; turning it off calls resetServer.
 */
package com.evsanor.pressreader.android.settings;

import android.preference.ListPreference;
import android.preference.Preference;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.HttpRequestHelper;

final class DebugChangeListener implements Preference.OnPreferenceChangeListener {
    // constructor
    DebugChangeListener(ListPreference servicePreference) {
        this.servicePreference = servicePreference;
    }

    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        Boolean debug = (Boolean) newValue;
        PressReaderApplication.instance.getSettings().setDebugMode(debug.booleanValue());
        this.servicePreference.setEnabled(debug);
        if (debug) {
            HttpRequestHelper.selectServer(PressReaderApplication.instance.getSettings().getServiceName());
            PressReaderApplication.instance.resetAppData();
        } else {
            HttpRequestHelper.resetServer();
        }
        // Returning true lets the checkbox keep the new value.
        return true;
    }

    // field
    final ListPreference servicePreference;
}
