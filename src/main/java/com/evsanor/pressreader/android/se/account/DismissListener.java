/*
 * Handles the Cancel button of the subscribe prompt in SubscriptionDialog.startSubscription; it
 * dismisses the dialog and does nothing else.
 */
package com.evsanor.pressreader.android.se.account;

import android.content.DialogInterface;

final class DismissListener implements DialogInterface.OnClickListener
{

    final SubscriptionDialog owner;
    DismissListener( SubscriptionDialog owner ) {
        this.owner = owner;
    }
    @Override
    public final void onClick( DialogInterface dialog, int which )
    {
        dialog.dismiss();
    }
}
