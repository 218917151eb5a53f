/*
 * Cancel handler for the order's processing dialog that clears the dialog reference and closes the
 * activity with a cancelled result.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;

final class ProgressCancelListener implements DialogInterface.OnCancelListener {
    final ProgressDialogRunnable dialogRunnable;

    ProgressCancelListener(ProgressDialogRunnable progressDialogRunnable) {
        this.dialogRunnable = progressDialogRunnable;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // dialog2 is nulled first, so ProgressDialogRunnable will show a fresh dialog if it runs
        // again.
        this.dialogRunnable.order.dialog2 = null;
        this.dialogRunnable.order.setResult(0);
        this.dialogRunnable.order.finish();
    }
}
