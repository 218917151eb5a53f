/*
 * Handles the Cancel button, the only button of the authorization dialog when the app is the full
 * version but no account can be added. The shared flag makes it dismiss the dialog and report
 * false only once.
 */
package com.evsanor.pressreader.android.core;

import android.content.DialogInterface;

final class DismissCancelListener implements DialogInterface.OnClickListener {
    final IssueAccessHandler owner;
    final ValueHolder confirmed;

    DismissCancelListener(IssueAccessHandler owner, ValueHolder confirmed) {
        this.owner = owner;
        this.confirmed = confirmed;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        if (!(Boolean) confirmed.value) {
            confirmed.value = true;
            dialog.dismiss();
            if (owner.resultListener != null) {
                owner.resultListener.onResult(false);
            }
        }
    }
}
