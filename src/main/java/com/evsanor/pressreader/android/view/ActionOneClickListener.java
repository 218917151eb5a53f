/*
 * Click handler that sends the registration fragment back to its previous page; the fragment is
 * the only thing it keeps.
 */
package com.evsanor.pressreader.android.view;

import android.view.View;

final class ActionOneClickListener
    implements View.OnClickListener
{

    final RegistrationFragment host;

    ActionOneClickListener(RegistrationFragment registrationfragment)
    {
        host = registrationfragment;
    }

    public final void onClick(View view)
    {
        host.showPreviousPage();
    }
}
