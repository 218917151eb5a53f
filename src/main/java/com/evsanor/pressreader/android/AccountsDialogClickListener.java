/*
 * Dialog click handler for the Accounts screen; any button, whatever its index, closes the dialog.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;

final class AccountsDialogClickListener implements DialogInterface.OnClickListener {
    final Accounts accounts;

    AccountsDialogClickListener(Accounts accounts) {
        this.accounts = accounts;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Nothing is dismissed once Accounts is finishing.
        if (!this.accounts.isFinishing()) {
            dialogInterface.dismiss();
        }
    }
}
