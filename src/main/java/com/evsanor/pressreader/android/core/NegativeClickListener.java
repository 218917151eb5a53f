/*
 * Handles the Cancel button of the remaining-credits dialog. On the first action that shares its
 * confirmed flag, it dismisses the dialog, clears busy so that a new access check can start, and
 * reports false to the result listener.
 */
package com.evsanor.pressreader.android.core;

import android.content.DialogInterface;

final class NegativeClickListener implements DialogInterface.OnClickListener {
    final IssueAccessHandler owner;
    final ValueHolder confirmed;

    NegativeClickListener(IssueAccessHandler owner, ValueHolder confirmed) {
        this.owner = owner;
        this.confirmed = confirmed;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (!(Boolean) confirmed.value) {
            confirmed.value = true;
            dialog.dismiss();
            owner.busy = false;
            if (owner.resultListener != null) {
                owner.resultListener.onResult(false);
            }
        }
    }
}
