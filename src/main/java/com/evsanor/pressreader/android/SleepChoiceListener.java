/*
 * Applies a pick from the postpone-sleep dialog. It stores SLEEP_DELAYS at the chosen row, so that
 * array must line up with the labels shown, then restarts the sleep timer.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.core.settings.AppSettings;

final class SleepChoiceListener implements DialogInterface.OnClickListener {
    final SleepOptionsListener parent;

    SleepChoiceListener(SleepOptionsListener sleepOptionsListener) {
        this.parent = sleepOptionsListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
        PressReaderApplication.instance.getSettings().setPostponeSleep(AppSettings.SLEEP_DELAYS[i]);
        this.parent.activity.resetSleepTimer();
        // Forcing the state off first defeats updateSleepState's no-change check, so the next call
        // reposts the runnable with the new timeout.
        this.parent.activity.updateSleepState(false);

        boolean z = this.parent.activity.getSleepTimeout() > 0;
        this.parent.activity.updateSleepState(z);
    }
}
