/*
 * Handles the Retry button of the server-error dialog. The first tap dismisses the dialog, clears
 * busy so that startAccessCheck's guard passes, and restarts the check with a null issue, keeping
 * the current selection.
 */
package com.evsanor.pressreader.android.core;

import android.content.DialogInterface;

final class RetryClickListener3 implements DialogInterface.OnClickListener {
    final IssueAccessHandler owner;
    final ValueHolder confirmed;

    RetryClickListener3(IssueAccessHandler owner, ValueHolder confirmed) {
        this.owner = owner;
        this.confirmed = confirmed;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if ((Boolean) confirmed.value) return;
        confirmed.value = true;
        if (owner.activity.isFinishing()) return;
        dialog.dismiss();
        owner.busy = false;
        owner.startAccessCheck(null);
    }
}
