/*
 * Cancel-button handler for the issue access dialog that, once only, dismisses the dialog, clears
 * the owner's busy state and reports false to its result listener.
 */
package com.evsanor.pressreader.android.core;

import android.content.DialogInterface;

final class CancelClickListener4 implements DialogInterface.OnClickListener {
    final IssueAccessHandler owner;
    final ValueHolder flag;

    CancelClickListener4(IssueAccessHandler owner, ValueHolder flag) {
        this.owner = owner;
        this.flag = flag;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The shared flag blocks a second run, and nothing happens while the activity is
        // finishing.
        if (!((Boolean) flag.value) && !owner.activity.isFinishing()) {
            flag.value = true;
            dialog.dismiss();
            owner.busy = false;
            if (owner.resultListener != null)
                owner.resultListener.onResult(false);
        }
    }
}
