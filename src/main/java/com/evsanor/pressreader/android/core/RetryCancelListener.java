/*
 * Handles the Cancel button of the server-error retry dialog. The shared flag is set before the
 * finishing check, so later taps are ignored even while finishing; otherwise it dismisses the
 * dialog, clears busy and reports false.
 */
package com.evsanor.pressreader.android.core;

import android.content.DialogInterface;

final class RetryCancelListener implements DialogInterface.OnClickListener {
    final IssueAccessHandler owner;
    final ValueHolder confirmed;

    RetryCancelListener(IssueAccessHandler owner, ValueHolder confirmed) {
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
        if (owner.resultListener != null) {
            owner.resultListener.onResult(false);
        }
    }
}
