/*
 * Click handler that asks the registration fragment to check the entered promo code; it keeps only
 * that fragment.
 */
package com.evsanor.pressreader.android.view;

import android.view.View;

final class ActionTwoClickListener
    implements View.OnClickListener
{

    final RegistrationFragment host;

    ActionTwoClickListener(RegistrationFragment registrationfragment)
    {
        host = registrationfragment;
    }

    public final void onClick(View view)
    {
        host.checkPromoCode();
    }
}
