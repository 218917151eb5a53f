/*
 * Confirm handler of a dialog on the Accounts activity. Unless the activity is finishing, it
 * dismisses the dialog, shows a processing progress dialog and passes it to an AccountSyncTask.
 */
package com.evsanor.pressreader.android;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.AsyncTask;

final class PasswordRecoveryConfirmListener implements DialogInterface.OnClickListener {
    final Accounts activity;

    PasswordRecoveryConfirmListener(Accounts accounts) {

        this.activity = accounts;
    }

    @Override
    public final void onClick(DialogInterface dialog, int id) {
        if (!this.activity.isFinishing()) {
            dialog.dismiss();

            final ProgressDialog progressDialog = ProgressDialog.show(this.activity, "", PressReaderApplication.instance.getText(R.string.dlg_processing));
            AccountSyncTask accountSyncTask = new AccountSyncTask(this, progressDialog);

            // THREAD_POOL_EXECUTOR runs the task alongside other AsyncTasks instead of queueing it
            // on the serial default executor.
            accountSyncTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
        }
    }
}
