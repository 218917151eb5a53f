/*
 * List-dialog handler that applies the promo option at the tapped index of the task's
 * subscriptionOptions, then closes the dialog.
 */
package com.evsanor.pressreader.android.view;

import android.content.DialogInterface;


final class PlanChoiceListener
    implements DialogInterface.OnClickListener
{

    final RegistrationFragment.RegistrationTask parent;

    PlanChoiceListener(RegistrationFragment.RegistrationTask registrationtask)
    {
        parent = registrationtask;
    }

    public final void onClick(DialogInterface dialoginterface, int i)
    {
        // The index i is used directly on subscriptionOptions, so the dialog's items must be in
        // the same order as that list.
        parent.host.applyPromoOption(parent.subscriptionOptions.get(i));
        dialoginterface.dismiss();
    }
}
