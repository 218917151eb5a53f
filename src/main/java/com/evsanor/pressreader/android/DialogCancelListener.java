/*
 * Cancel listener of BaseDialogActivity's progress dialog. It forwards the cancel to
 * onProgressCancelled, which does nothing unless a subclass overrides it.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;

final class DialogCancelListener implements DialogInterface.OnCancelListener {
    final BaseDialogActivity activity;

    DialogCancelListener(BaseDialogActivity baseDialogActivity) {
        this.activity = baseDialogActivity;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        this.activity.onProgressCancelled();
    }
}
