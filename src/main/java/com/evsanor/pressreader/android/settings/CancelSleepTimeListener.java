/*
 * Negative button of the sleep-time dialog opened by SleepTimeClickListener; it only closes the
 * dialog and leaves the stored delay and the summary unchanged.
 */
package com.evsanor.pressreader.android.settings;

import android.content.DialogInterface;

final class CancelSleepTimeListener implements DialogInterface.OnClickListener {
    final SleepTimeClickListener parent;

    CancelSleepTimeListener(SleepTimeClickListener parent) {
        this.parent = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
