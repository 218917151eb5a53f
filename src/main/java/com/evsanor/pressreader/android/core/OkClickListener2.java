/*
 * Handles the OK button of the inactive-subscription dialog. The first tap sets the shared flag;
 * only while the activity is still alive does it then dismiss the dialog, clear busy and report
 * false, so a tap during finishing just sets the flag.
 */
package com.evsanor.pressreader.android.core;

import android.content.DialogInterface;

final class OkClickListener2 implements DialogInterface.OnClickListener {
    final IssueAccessHandler owner;
    final ValueHolder confirmed;

    OkClickListener2(IssueAccessHandler owner, ValueHolder confirmed) {
        this.owner = owner;
        this.confirmed = confirmed;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (!(Boolean) confirmed.value) {
            confirmed.value = true;
            if (!owner.activity.isFinishing()) {
                dialog.dismiss();
                owner.busy = false;
                if (owner.resultListener != null) {
                    owner.resultListener.onResult(false);
                }
            }
        }
    }
}
