/*
 * Fires when the cancelable subscribe prompt from startSubscription is cancelled rather than
 * answered with a button; it just dismisses the dialog.
 */
package com.evsanor.pressreader.android.se.account;

import android.content.DialogInterface;

final class DismissOnCancelListener implements DialogInterface.OnCancelListener {
    final SubscriptionDialog owner;
    DismissOnCancelListener( SubscriptionDialog owner ){
        this.owner = owner;
    }
    @Override
    public final void onCancel( DialogInterface dialog )
    {
        dialog.dismiss();
    }
}
