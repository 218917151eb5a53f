/*
 * Button listener for the AccountCreatedRunnable dialog; it dismisses the dialog, starts the
 * stored intent from CreateAccount, then finishes that activity.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;
import android.content.Intent;

final class ConfirmStartIntentListener implements android.content.DialogInterface.OnClickListener {

    ConfirmStartIntentListener(AccountCreatedRunnable parent, Intent intent) {
        this.intent = intent;
        parentDialog = parent;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The which argument is not checked, so every button behaves alike.
        dialog.dismiss();
        parentDialog.createAccount.startActivity(intent);
        parentDialog.createAccount.finish();
    }

    final Intent intent;
    final AccountCreatedRunnable parentDialog;
}
