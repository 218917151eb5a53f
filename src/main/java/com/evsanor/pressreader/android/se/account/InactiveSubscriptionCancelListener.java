/*
 * Handles Cancel on the renew prompt from SubscriptionDialog.showInactiveSubscriptionDialog; the
 * redirectionCounted holder it shares with the Renew handler must hold a non-null value, since
 * that value is unboxed here.
 */
package com.evsanor.pressreader.android.se.account;

import com.evsanor.pressreader.android.core.ValueHolder;

final class InactiveSubscriptionCancelListener implements android.content.DialogInterface.OnClickListener
{

    final SubscriptionDialog owner;
    final ValueHolder<Boolean> redirectionCounted;

    InactiveSubscriptionCancelListener(SubscriptionDialog owner, ValueHolder<Boolean> redirectionCounted )
    {
        this.owner = owner;
        this.redirectionCounted = redirectionCounted;
    }
    @Override
    public final void onClick(android.content.DialogInterface paramDialogInterface, int paramInt)
    {
        // Only the first click that finds the flag unset acts: it dismisses the dialog, clears
        // owner.busy and reports false.
        if (!redirectionCounted.value){
            redirectionCounted.value = true;
            // Even when the activity is finishing, the flag has already been set, so later clicks
            // also do nothing.
            if (!owner.activity.isFinishing()){
                paramDialogInterface.dismiss();
                owner.busy = false;
                if (owner.resultListener != null)
                    owner.resultListener.onResult(false);
            }
        }
    }
}
