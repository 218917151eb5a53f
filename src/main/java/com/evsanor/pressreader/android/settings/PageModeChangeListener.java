/*
 * Passes the new Boolean value to setAutoDelivery with a second argument of true, then returns
 * true so the preference accepts the change.
 */
package com.evsanor.pressreader.android.settings;

import android.preference.Preference;

import com.evsanor.pressreader.android.PressReaderApplication;

final class PageModeChangeListener implements Preference.OnPreferenceChangeListener {
    @Override
    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        PressReaderApplication.instance.getSettings().setAutoDelivery((Boolean)newValue, true);
        return true;
    }
}
