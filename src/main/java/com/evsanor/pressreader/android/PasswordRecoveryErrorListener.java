/*
 * OK button of the failure dialog shown by PasswordRecoveryTask. It dismisses the dialog unless
 * the Authorization activity is already finishing.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;

final class PasswordRecoveryErrorListener implements DialogInterface.OnClickListener {
    final PasswordRecoveryTask task;

    PasswordRecoveryErrorListener(PasswordRecoveryTask passwordRecoveryTask) {
        this.task = passwordRecoveryTask;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        if (!this.task.activity.isFinishing()) {
            dialog.dismiss();
        }
    }
}
