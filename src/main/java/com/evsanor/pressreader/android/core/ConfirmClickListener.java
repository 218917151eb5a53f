/*
 * Handles the Confirm button of the purchase confirmation dialog. The first tap, and only while
 * the activity is alive, sets the shared flag, dismisses the dialog and starts the purchase task.
 */
package com.evsanor.pressreader.android.core;

import android.content.DialogInterface;

final class ConfirmClickListener implements DialogInterface.OnClickListener {
    final IssueAccessHandler owner;
    final ValueHolder confirmed;

    ConfirmClickListener(IssueAccessHandler owner, ValueHolder confirmed) {
        this.owner = owner;
        this.confirmed = confirmed;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if ((Boolean) confirmed.value || owner.activity.isFinishing()) return;

        confirmed.value = true;
        dialog.dismiss();
        owner.purchaseIssue();
    }
}
