/*
 * Shows one preference whose summary is the publishers' text with a mailto link to the publishing
 * address; a click opens an email chooser through PublisherEmailClickListener. The static
 * addPublisherPreference builds it into any PreferenceGroup. onCreateView puts it on a screen from
 * the Settings activity's preferenceManager and binds that screen to a new ListView.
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

public final class PublisherContactFragment extends Fragment {
    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        PreferenceScreen root = ((Settings) getActivity()).preferenceManager.createPreferenceScreen(getActivity());
        addPublisherPreference(getActivity(), root);
        ListView lv = new ListView(getActivity());
        root.bind(lv);
        return lv;
    }

    public static void addPublisherPreference(android.support.v4.app.FragmentActivity activity, PreferenceGroup root) {
        Preference publisher = new Preference(activity);
        String email = PressReaderApplication.instance.getString(R.string.publishing_email);
        // Builds an anchor whose href is mailto: plus the address and whose text is the address
        // itself.
        String link = String.format("<a href=\"mailto:%s\">", new Object[]{email}) + email + "</a>";
        // The app name and that anchor fill the body string's format arguments, and Html.fromHtml
        // turns the anchor into a link.
        publisher.setSummary(Html.fromHtml(PressReaderApplication.instance.getString(R.string.for_publishers_body, PressReaderApplication.instance.getString(R.string.app_name), link)));
        publisher.setOnPreferenceClickListener(new PublisherEmailClickListener(activity, email));
        root.addPreference(publisher);
    }
}
