/*
 * Handles a pick in the sleep-postpone dialog: the clicked position selects a delay from
 * AppSettings.SLEEP_DELAYS, which is stored. The summary is then rebuilt from
 * getPostponeSleepIndex rather than from which, so it shows the label for whatever index the
 * settings report after the save.
 */
package com.evsanor.pressreader.android.settings;

import android.content.DialogInterface;
import android.preference.Preference;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.core.settings.AppSettings;

final class SleepTimeSelectListener implements DialogInterface.OnClickListener {
    final SleepTimeClickListener parent;
    final Preference preference;

    SleepTimeSelectListener(SleepTimeClickListener parent, Preference preference) {
        this.parent = parent;
        this.preference = preference;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // which must be a valid index into SLEEP_DELAYS, or the array access throws.
        PressReaderApplication.instance.getSettings().setPostponeSleep(AppSettings.SLEEP_DELAYS[which]);
        this.preference.setSummary(PressReaderApplication.instance.getSettings().getPostponeSleepLabels()[PressReaderApplication.instance.getSettings().getPostponeSleepIndex()] + "");
    }
}
