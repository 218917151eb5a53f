/*
 * Builds the About section of the settings: a feedback entry that archives the logs away from the
 * main thread and passes the result to an email composer, and a version entry that flips a
 * process-wide debug flag when tapped quickly. onCreateView shows just these two entries on their
 * own screen. addAboutPreferences lets other screens, such as the combined settings page, append
 * the same entries to any group.
 */
package com.evsanor.pressreader.android.settings;

import android.app.Activity;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceGroup;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.Settings;
import com.evsanor.pressreader.android.core.AppLogger;
import com.evsanor.pressreader.android.core.LogArchiver;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class AboutFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The host activity must be the Settings activity, whose shared PreferenceManager creates
        // the screen; any other host throws ClassCastException here.
        PreferenceManager manager = ((Settings) getActivity()).preferenceManager;
        PreferenceScreen screen = manager.createPreferenceScreen(getActivity());
        addAboutPreferences(getActivity(), screen);

        ListView list = new ListView(getActivity());
        // bind installs the screen's entries as the list's adapter, so the returned ListView is
        // the whole fragment view.
        screen.bind(list);
        return list;
    }

    /**
     * Process-wide debug switch, flipped by VersionClickListener and read by SettingsFragment to
     * decide whether to add the debug category; nothing here stores it, so it starts false in
     * every new process.
     */
    public static boolean debugMode;

    public static void sendFeedback(Activity activity) {
        AppLogger logger = AppLogger.instance;
        // LogArchiver runs on the io scheduler, and whatever it emits is delivered on the main
        // thread to FeedbackSendTask, which builds and launches the email.
        Observable.create(new LogArchiver(logger)).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(new FeedbackSendTask(activity));
    }

    public static void addAboutPreferences(final FragmentActivity activity, PreferenceGroup parent) {
        // Each call gets a fresh tap history owned by the one version entry; rebuilding the
        // screen, for example after recreate, starts the count again.
        final List timestamps = new ArrayList();
        Preference pref = new Preference(activity);
        pref.setTitle(R.string.pref_feedback);
        pref.setSummary(R.string.pref_feedback_summary);
        pref.setOnPreferenceClickListener(new FeedbackClickListener(activity));
        parent.addPreference(pref);
        pref = new Preference(activity);
        pref.setTitle(R.string.pref_version);
        String version = PressReaderApplication.instance.deviceInfo.versionName;
        // The summary fills pref_version_caption with the app name first and the installed version
        // name second.
        pref.setSummary(PressReaderApplication.instance.getString(R.string.pref_version_caption, PressReaderApplication.instance.getString(R.string.app_name), version));
        pref.setOnPreferenceClickListener(new VersionClickListener(timestamps, activity));
        parent.addPreference(pref);
    }
}
