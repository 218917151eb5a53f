/*
 * Handles the Confirm button of the remaining-credits dialog. The first tap, tracked through the
 * shared confirmed flag, dismisses the dialog and calls refreshAccount; later taps do nothing.
 */
package com.evsanor.pressreader.android.core;

import android.content.DialogInterface;

final class ConfirmRetryListener implements DialogInterface.OnClickListener {
    final IssueAccessHandler owner;
    final ValueHolder confirmed;

    ConfirmRetryListener(IssueAccessHandler owner, ValueHolder confirmed) {
        this.owner = owner;
        this.confirmed = confirmed;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (!(Boolean) confirmed.value) {
            confirmed.value = true;
            dialog.dismiss();

            owner.refreshAccount();
        }
    }
}
