/*
 * Saves a newly chosen start screen, which is an activity class name, to the app settings and
 * shows its matching label as the summary. Returning true lets the ListPreference keep the new
 * value as well.
 */
package com.evsanor.pressreader.android.settings;

import android.preference.Preference;

import com.evsanor.pressreader.android.PressReaderApplication;

final class StartScreenChangeListener implements Preference.OnPreferenceChangeListener {
	final String[] entries;
	final String[] entryValues;

	StartScreenChangeListener(String[] entries, String[] entryValues) {
		this.entries = entries;
		this.entryValues = entryValues;
	}

	@Override
	public final boolean onPreferenceChange(Preference preference, Object newValue) {
		String newValueString = (String) newValue;
		PressReaderApplication.instance.getSettings().setStartActivity(newValueString);

		for (int i = 0; i < entries.length; i++) {
			if (entryValues[i].equals(newValueString)) {
				preference.setSummary(entries[i]);
				break;
			}
		}

		return true;
	}
}
