/*
 * Assembles the combined settings screen from the same builders the separate section screens use,
 * each group under its own category header. The order is general, reading, then the publisher and
 * sponsor contacts unless the config is reader-only, then information. A debug category comes last
 * when either the in-memory flag from the version-tap gesture or the stored debug setting is on.
 */
package com.evsanor.pressreader.android.settings;

import android.os.Bundle;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.Settings;

public class SettingsFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The host must be the Settings activity, whose PreferenceManager creates the screen; any
        // other host throws ClassCastException.
        PreferenceManager manager = ((Settings)getActivity()).preferenceManager;
        PreferenceScreen screen = manager.createPreferenceScreen(getActivity());
        addPreferences(screen);


        ListView list = new ListView(getActivity());
        screen.bind(list);
        return list;
    }

    public final void addPreferences(PreferenceScreen screen) {
        PreferenceCategory generalCategory = new PreferenceCategory(getActivity());
        generalCategory.setTitle(R.string.general);
        // Each category is attached to the screen before it is filled, because Android's
        // PreferenceGroup needs the PreferenceManager it gets on attachment when children are
        // added.
        screen.addPreference(generalCategory);

        SettingsFragment2.addPreferences(getActivity(), generalCategory);

        PreferenceCategory reading = new PreferenceCategory(getActivity());
        reading.setTitle(R.string.reading);
        screen.addPreference(reading);
        addReadingPreferences(reading);

        // Reader-only configurations skip both the publisher and the sponsor categories.
        if (!PressReaderApplication.instance.getConfig().isReaderOnly()) {
            PreferenceCategory forPublishers = new PreferenceCategory(getActivity());
            forPublishers.setTitle(R.string.for_publishers);
            screen.addPreference(forPublishers);
            PublisherContactFragment.addPublisherPreference(getActivity(), forPublishers);

            PreferenceCategory forSponsors = new PreferenceCategory(getActivity());
            forSponsors.setTitle(R.string.for_hotspotsponsors);
            screen.addPreference(forSponsors);
            SponsorContactFragment.addSponsorPreference(getActivity(), forSponsors);
        }

        PreferenceCategory information = new PreferenceCategory(getActivity());
        information.setTitle(R.string.information);
        screen.addPreference(information);
        addInformationPreferences(information);

        // Either flag is enough: AboutFragment.debugMode lasts only for the process, while
        // isDebugMode comes from the app settings.
        if (AboutFragment.debugMode || PressReaderApplication.instance.getSettings().isDebugMode()) {
            PreferenceCategory debug = new PreferenceCategory(getActivity());
            debug.setTitle("DEBUG MODE");
            screen.addPreference(debug);
            DebugSettingsFragment.addPreferences(getActivity(), debug);
        }
    }

    /**
     * Public and not final, so a subclass can replace the reading group; by default it delegates
     * to ReadingFragment's static builder.
     */
    public void addReadingPreferences(PreferenceCategory category) {
        ReadingFragment.addReadingPreferences(getActivity(), category);
    }

    /**
     * Also overridable; by default it appends the feedback and version entries from AboutFragment.
     */
    public void addInformationPreferences(PreferenceCategory category) {
        AboutFragment.addAboutPreferences(getActivity(), category);
    }
}
