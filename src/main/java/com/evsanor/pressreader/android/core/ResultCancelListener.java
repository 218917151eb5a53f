/*
 * Reports true to the result listener when a dialog is cancelled; it dismisses nothing itself,
 * because cancelling already closes the dialog.
 */
package com.evsanor.pressreader.android.core;

import android.content.DialogInterface;

final class ResultCancelListener implements DialogInterface.OnCancelListener {
    final IssueAccessHandler owner;

    ResultCancelListener(IssueAccessHandler owner) {
        this.owner = owner;
    }

    @Override
    public final void onCancel(DialogInterface dialog) {
        if (owner.resultListener != null) {
            owner.resultListener.onResult(true);
        }
    }
}
