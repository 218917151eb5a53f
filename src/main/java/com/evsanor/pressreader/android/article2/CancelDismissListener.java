/*
 * Makes cancelling the popup dialog, for example with the back key, run the dialog's full dismiss.
 */
package com.evsanor.pressreader.android.article2;

import android.content.DialogInterface;

final class CancelDismissListener implements DialogInterface.OnCancelListener {
    final WebPopupDialog owner;

    CancelDismissListener(WebPopupDialog webPopupDialog) {
        this.owner = webPopupDialog;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // Calls dismiss on the owning dialog rather than the interface passed in.
        owner.dismiss();
    }
}
