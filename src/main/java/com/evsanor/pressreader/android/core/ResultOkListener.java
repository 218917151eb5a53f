/*
 * Button listener that reports true to the result listener when one is set; it leaves dismissing
 * to the alert dialog, which closes after a button press.
 */
package com.evsanor.pressreader.android.core;

import android.content.DialogInterface;

final class ResultOkListener implements DialogInterface.OnClickListener {
    final IssueAccessHandler owner;

    ResultOkListener(IssueAccessHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (owner.resultListener != null) {
            owner.resultListener.onResult(true);
        }
    }
}
