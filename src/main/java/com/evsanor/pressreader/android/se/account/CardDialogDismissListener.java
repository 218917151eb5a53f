/*
 * Handles the OK button of the card-info dialog shown when card updates are disabled: dismisses
 * it, then reports false to the owner's result listener if one is set.
 */
package com.evsanor.pressreader.android.se.account;

import android.content.DialogInterface;

final class CardDialogDismissListener implements DialogInterface.OnClickListener
{

    final SubscriptionDialog owner;
    CardDialogDismissListener( SubscriptionDialog owner ) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int paramInt)
    {
        dialog.dismiss();
        if (owner.resultListener!=null){
            owner.resultListener.onResult(false );
        }
    }
}
