/*
 * Opens a single-choice dialog of sleep-postpone options when its entry is clicked, with the
 * stored choice pre-selected. SleepTimeSelectListener handles a pick by saving it and updating the
 * entry's summary; the cancel button only closes the dialog.
 */
package com.evsanor.pressreader.android.settings;

import android.app.Activity;
import android.preference.Preference;

import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.PressReaderApplication;

import android.support.v7.app.AlertDialog;

final class SleepTimeClickListener implements Preference.OnPreferenceClickListener {
    final Activity activity;

    SleepTimeClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        builder.setTitle(R.string.postpone_sleep);
        CharSequence[] labels = PressReaderApplication.instance.getSettings().getPostponeSleepLabels();
        // Dialog positions are indexes into labels, and SleepTimeSelectListener uses the clicked
        // position to pick from AppSettings.SLEEP_DELAYS.
        int checkedItem = PressReaderApplication.instance.getSettings().getPostponeSleepIndex();
        builder.setSingleChoiceItems(labels, checkedItem, new SleepTimeSelectListener(this, preference));
        builder.setNegativeButton(R.string.btn_cancel, new CancelSleepTimeListener(this));
        builder.show();
        return true;
    }
}
