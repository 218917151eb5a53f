/*
 * Builds a debug page with a debug-mode checkbox and a service-name list. It is either a
 * standalone fragment bound to a ListView or added to another PreferenceGroup through the static
 * addPreferences. Both preferences start from the current Settings values, and the checkbox's
 * DebugChangeListener holds the list preference so it can enable or disable it.
 */
package com.evsanor.pressreader.android.settings;

import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.Settings;
import com.evsanor.pressreader.android.core.HttpRequestHelper;

public final class DebugSettingsFragment extends Fragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView lv = new ListView(getActivity());
        // Relies on the host activity being Settings, whose preferenceManager creates the screen.
        PreferenceScreen root = ((Settings) getActivity()).preferenceManager.createPreferenceScreen(getActivity());
        addPreferences(getActivity(), root);
        root.bind(lv);
        return lv;
    }

    public static void addPreferences(android.support.v4.app.FragmentActivity activity, PreferenceGroup root) {
        ListPreference chooseServer = new ListPreference(activity);
        chooseServer.setTitle("Service name");
        chooseServer.setSummary(PressReaderApplication.instance.getSettings().getServiceName());
        chooseServer.setEntries(HttpRequestHelper.getServerNames());
        // Entries and values are the same names, so the value saved and passed to selectServer is
        // the label the user picked.
        chooseServer.setEntryValues(HttpRequestHelper.getServerNames());
        chooseServer.setDefaultValue(PressReaderApplication.instance.getSettings().getServiceName());
        chooseServer.setDialogTitle("Select service");
        // Stays disabled until debug mode is on, matching what DebugChangeListener sets later.
        chooseServer.setEnabled(PressReaderApplication.instance.getSettings().isDebugMode());
        chooseServer.setOnPreferenceChangeListener(new ServiceNameChangeListener());
        CheckBoxPreference debugMode = new CheckBoxPreference(activity);
        debugMode.setTitle("Enable debug mode");
        debugMode.setChecked(PressReaderApplication.instance.getSettings().isDebugMode());

        debugMode.setOnPreferenceChangeListener(new DebugChangeListener(chooseServer));
        // Added in this order, so the checkbox is listed above the service picker.
        root.addPreference(debugMode);
        root.addPreference(chooseServer);
    }
}
