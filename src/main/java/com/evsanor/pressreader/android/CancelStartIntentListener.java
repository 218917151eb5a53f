/*
 * Cancel listener for the dialog built by AccountCreatedRunnable; cancelling still launches the
 * stored intent and closes CreateAccount, so back-out behaves like confirming.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;
import android.content.Intent;

final class CancelStartIntentListener implements android.content.DialogInterface.OnCancelListener {

    CancelStartIntentListener(AccountCreatedRunnable parent, Intent intent) {
        this.intent = intent;
        parentDialog = parent;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        // The dialog is dismissed before its activity finishes.
        dialog.dismiss();
        parentDialog.createAccount.startActivity(intent);
        parentDialog.createAccount.finish();
    }

    final Intent intent;
    final AccountCreatedRunnable parentDialog;
}
