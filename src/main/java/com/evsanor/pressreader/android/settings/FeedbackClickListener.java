/*
 * Click handler for the feedback entry: it starts the log-archive and email flow through
 * AboutFragment.sendFeedback and returns true to mark the click handled.
 */
package com.evsanor.pressreader.android.settings;

import android.preference.Preference;
import android.support.v4.app.FragmentActivity;

final class FeedbackClickListener implements Preference.OnPreferenceClickListener {
    final FragmentActivity activity;

    FeedbackClickListener(FragmentActivity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        AboutFragment.sendFeedback(this.activity);
        return true;
    }
}
