/*
 * Handles OK on the plain inactive-subscription notice; the redirectionCounted flag must hold a
 * non-null Boolean, because it is unboxed in the check.
 */
package com.evsanor.pressreader.android.se.account;

import com.evsanor.pressreader.android.core.ValueHolder;

final class InactiveSubscriptionOkListener  implements android.content.DialogInterface.OnClickListener
{

    final SubscriptionDialog owner;
    final ValueHolder<Boolean> redirectionCounted;

    InactiveSubscriptionOkListener( SubscriptionDialog owner, ValueHolder<Boolean> redirectionCounted )
    {
        this.owner = owner;
        this.redirectionCounted = redirectionCounted;
    }
    @Override
    public final void onClick(android.content.DialogInterface paramDialogInterface, int paramInt)
    {
        if (!redirectionCounted.value){
            redirectionCounted.value = true;
            // Once the flag is set, repeated clicks are ignored; a finishing activity gets no
            // dismiss call, and busy is not cleared.
            if (!owner.activity.isFinishing()){
                paramDialogInterface.dismiss();
                // busy is cleared before the result is reported, so a listener may start a new
                // access attempt at once.
                owner.busy = false;

                if (owner.resultListener != null)
                    owner.resultListener.onResult(false);
            }

        }
    }
}
