/*
 * Negative button of the postpone-sleep dialog built by SleepOptionsListener. It only dismisses
 * the dialog, so the stored sleep delay stays unchanged.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
    final SleepOptionsListener parent;

    CancelDialogListener(SleepOptionsListener sleepOptionsListener) {
        this.parent = sleepOptionsListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }
}
