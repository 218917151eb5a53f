/*
 * OK button of the success dialog shown by PasswordRecoveryTask. It dismisses the dialog, skipping
 * that once the Authorization activity is finishing.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;

final class PasswordRecoverySuccessListener implements DialogInterface.OnClickListener {
    final PasswordRecoveryTask task;

    PasswordRecoverySuccessListener(PasswordRecoveryTask passwordRecoveryTask) {
        this.task = passwordRecoveryTask;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        if (!this.task.activity.isFinishing()) {
            dialog.dismiss();
        }
    }
}
