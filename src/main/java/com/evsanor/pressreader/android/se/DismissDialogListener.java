/*
 * OK-button listener for the dialog that ErrorDialogRunnable builds; a click dismisses the dialog,
 * which is non-cancelable, so a back press does not close it.
 */
package com.evsanor.pressreader.android.se;

import android.content.DialogInterface;

final class DismissDialogListener implements DialogInterface.OnClickListener {
    final ErrorDialogRunnable dialogRunnable;

    DismissDialogListener(ErrorDialogRunnable dialogRunnable) {
        this.dialogRunnable = dialogRunnable;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
