/*
 * Dialog button listener that dismisses the dialog first and then runs the given action, so the
 * action never runs while the dialog is still on screen; a null action makes it a plain dismiss.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;

final class DismissAndRunListener implements DialogInterface.OnClickListener {
    final BaseDialogActivity activity;
    final Runnable action;

    DismissAndRunListener(BaseDialogActivity baseDialogActivity, Runnable runnable) {
        this.activity = baseDialogActivity;
        this.action = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (this.action != null) {
            this.action.run();
        }
    }
}
