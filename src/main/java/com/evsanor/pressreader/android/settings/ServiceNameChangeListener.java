/*
 * Applies a newly picked debug service name: it saves the name in Settings, points
 * HttpRequestHelper at that server, resets app data and shows the name as the preference summary.
 */
package com.evsanor.pressreader.android.settings;

import android.preference.Preference;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.HttpRequestHelper;

final class ServiceNameChangeListener implements Preference.OnPreferenceChangeListener {
    // constructor
    ServiceNameChangeListener() {}
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        String name = (String) newValue;
        PressReaderApplication.instance.getSettings().setServiceName(name);
        HttpRequestHelper.selectServer(name);
        PressReaderApplication.instance.resetAppData();
        preference.setSummary(name);
        // Returning true accepts the new value.
        return true;
    }
}
