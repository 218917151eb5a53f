/*
 * Reacts to the authorization dialog being cancelled, for example with the back key. It sets the
 * shared confirmed flag so that no button handler also acts, dismisses the dialog, and reports
 * false to the result listener.
 */
package com.evsanor.pressreader.android.core;

import android.content.DialogInterface;

final class CancelListener2 implements DialogInterface.OnCancelListener {
    final IssueAccessHandler owner;
    final ValueHolder confirmed;

    CancelListener2(IssueAccessHandler owner, ValueHolder confirmed) {
        this.owner = owner;
        this.confirmed = confirmed;
    }

    @Override
    public final void onCancel(final DialogInterface dialog) {
        if (!(Boolean) confirmed.value) {
            confirmed.value = true;
            dialog.dismiss();
            if (owner.resultListener != null) {
                owner.resultListener.onResult(false);
            }
        }
    }
}
