/*
 * Builds the reading section of the settings: smart zoom, optional article-view and auto-translate
 * entries, a text-to-speech toggle with its playback rate, full-screen and highlight toggles, and
 * the sleep-postpone choice. Each checkbox starts from the current app settings and writes back
 * through its own change listener. The other entries open dialogs whose listeners refresh the
 * entry's summary. onCreateView hosts the entries on their own screen, and the static builders let
 * the combined settings page append them to a category.
 */
package com.evsanor.pressreader.android.settings;

import android.app.Activity;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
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
import com.evsanor.pressreader.android.core.resources.TranslationLanguages;
import com.evsanor.pressreader.android.view.PlaybackRatePreference;

public class ReadingFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // As in the other section fragments, the host must be the Settings activity, or the cast
        // throws ClassCastException.
        PreferenceManager manager = ((Settings) getActivity()).preferenceManager;
        PreferenceScreen screen = manager.createPreferenceScreen(getActivity());
        addReadingPreferences(getActivity(), screen);

        ListView list = new ListView(getActivity());
        screen.bind(list);
        return list;
    }

    public static void addReadingPreferences(final FragmentActivity activity, PreferenceGroup parent) {
        // One helper instance is shared by the initial summary and by the click and dismiss
        // listeners, so the summary after the dialog closes shows what this same helper reports
        // then.
        final TranslationLanguages autoTranslateHelper = new TranslationLanguages();
        CheckBoxPreference pref = new CheckBoxPreference(activity);
        pref.setTitle(R.string.smart_zoom);
        pref.setSummary(R.string.smart_zoom_description);
        pref.setChecked(PressReaderApplication.instance.getSettings().isSmartZoom());
        pref.setOnPreferenceChangeListener(new SmartZoomChangeListener());
        parent.addPreference(pref);
        // The article-view and auto-translate entries are added only when the config enables smart
        // flow; otherwise neither appears.
        if (PressReaderApplication.instance.getConfig().isSmartFlowEnabled()) {
            pref = new CheckBoxPreference(activity);
            pref.setTitle(R.string.new_article_view);
            pref.setSummary(R.string.new_article_view_description);
            // The checkbox starts from isTextMode, and its listener writes through
            // setNewArticleView.
            pref.setChecked(PressReaderApplication.instance.getSettings().isTextMode());
            pref.setOnPreferenceChangeListener(new NewArticleViewChangeListener());
            parent.addPreference(pref);
            Preference autoTranslatePreference = new Preference(activity);
            // The title joins two strings with a space; the summary is the current language name
            // when auto-translate is on, otherwise the off label.
            autoTranslatePreference.setTitle(activity.getString(R.string.btn_text_smart) + " " + activity.getString(R.string.autotranslate));
            if (autoTranslateHelper.isEnabled()) {
                autoTranslatePreference.setSummary(autoTranslateHelper.getCurrentLanguage().name);
            } else {
                autoTranslatePreference.setSummary(R.string.off);
            }

            autoTranslatePreference.setOnPreferenceClickListener(new SmartTranslateClickListener(activity, autoTranslateHelper));
            parent.addPreference(autoTranslatePreference);
        }

        pref = new CheckBoxPreference(activity);
        pref.setTitle(R.string.pref_use_tts);
        pref.setSummary(R.string.pref_use_tts_summary);
        // The initial state comes from isTtsEnabled, and changes go to setUseLocalTts through
        // TtsChangeListener.
        pref.setChecked(PressReaderApplication.instance.getSettings().isTtsEnabled());
        pref.setOnPreferenceChangeListener(new TtsChangeListener());
        parent.addPreference(pref);
        // The rate entry gets a title, a summary and a dialog message, but no change listener is
        // attached here.
        PlaybackRatePreference ttsSpeedPreference = new PlaybackRatePreference(activity);
        ttsSpeedPreference.setTitle(R.string.tts_playback_rate);
        ttsSpeedPreference.setSummary(R.string.tts_playback_rate_summary);
        ttsSpeedPreference.setDialogMessage(R.string.tts_playback_rate);
        parent.addPreference(ttsSpeedPreference);
        pref = new CheckBoxPreference(activity);
        pref.setTitle(R.string.full_sreen_setting);
        pref.setSummary(R.string.full_sreen_setting_description);
        pref.setChecked(PressReaderApplication.instance.getSettings().isSingleTapZoom());
        pref.setOnPreferenceChangeListener(new FullScreenChangeListener());
        parent.addPreference(pref);
        CheckBoxPreference pref1 = new CheckBoxPreference(activity);
        pref1.setTitle(R.string.show_highlights_full_screen);
        pref1.setSummary(R.string.show_highlights_full_screen_description);
        // The initial state is read from the showHighlightFullScreen field directly, not through a
        // getter.
        pref1.setChecked(PressReaderApplication.instance.getSettings().showHighlightFullScreen);
        pref1.setOnPreferenceChangeListener(new HighlightsChangeListener());
        parent.addPreference(pref1);
        addSleepPreference(activity, parent);
    }

    /**
     * Adds the sleep-postpone entry, which opens a choice dialog through SleepTimeClickListener;
     * kept separate so it can be added on its own.
     */
    public static void addSleepPreference(Activity activity, PreferenceGroup parent) {
        Preference sleepPreference = new Preference(activity);
        sleepPreference.setTitle(R.string.postpone_sleep);
        CharSequence[] labels = PressReaderApplication.instance.getSettings().getPostponeSleepLabels();
        // The stored index must fall inside the labels array, or this throws
        // ArrayIndexOutOfBoundsException; appending an empty string turns the CharSequence label
        // into a String.
        sleepPreference.setSummary(labels[PressReaderApplication.instance.getSettings().getPostponeSleepIndex()] + "");
        sleepPreference.setOnPreferenceClickListener(new SleepTimeClickListener(activity));
        parent.addPreference(sleepPreference);
    }
}
