/*
 * Shows one preference for hotspot sponsors. Its summary is the sponsors' body text followed by a
 * mailto link to the publishing_email address, and a click opens an email chooser through
 * SponsorEmailClickListener. addSponsorPreference can fill any PreferenceGroup, and onCreateView
 * binds a screen from the Settings activity to a new ListView.
 */
package com.evsanor.pressreader.android.settings;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.Settings;

public final class SponsorContactFragment extends Fragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PreferenceScreen root = ((Settings) getActivity()).preferenceManager.createPreferenceScreen(getActivity());
        addSponsorPreference(getActivity(), root);
        ListView lv = new ListView(getActivity());
        root.bind(lv);
        return lv;
    }

    public static void addSponsorPreference(android.support.v4.app.FragmentActivity activity, PreferenceGroup root) {
        Preference sponsor = new Preference(activity);
        String email = PressReaderApplication.instance.getString(R.string.publishing_email);
        String link = String.format("<a href=\"mailto:%s\">", new Object[]{email}) + email + "</a>";
        // Unlike the publisher text, this body takes no format arguments; the anchor is appended
        // after a space, and Html.fromHtml makes it a link.
        sponsor.setSummary(Html.fromHtml(PressReaderApplication.instance.getString(R.string.for_hotspot_sponsors_body) + " " + link));
        sponsor.setOnPreferenceClickListener(new SponsorEmailClickListener(activity, email));
        root.addPreference(sponsor);
    }
}
