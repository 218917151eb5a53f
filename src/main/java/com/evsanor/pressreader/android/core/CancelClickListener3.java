/*
 * Handles the Cancel button on the authorization dialog that is shown when no account can be added
 * and the app is not the full version. On the first action that shares its confirmed flag, it
 * reports false.
 */
package com.evsanor.pressreader.android.core;

import android.content.DialogInterface;

final class CancelClickListener3 implements DialogInterface.OnClickListener {
    final IssueAccessHandler owner;
    final ValueHolder confirmed;

    CancelClickListener3(IssueAccessHandler owner, ValueHolder confirmed) {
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
