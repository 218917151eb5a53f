/*
 * Handles the Cancel button of the card-update alert built by CardUpdateDialogRunnable; it only
 * dismisses the dialog and reports nothing to any result listener.
 */
package com.evsanor.pressreader.android.se.account;

import android.content.DialogInterface;

final class CardDialogCancelListener implements DialogInterface.OnClickListener
{

    final CardUpdateDialogRunnable runnable;

    CardDialogCancelListener( CardUpdateDialogRunnable runnable ) {
        this.runnable = runnable;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int paramInt)
    {
        dialogInterface.dismiss();
    }
}
