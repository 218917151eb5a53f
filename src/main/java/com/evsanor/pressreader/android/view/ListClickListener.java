package com.evsanor.pressreader.android.view;

import android.view.View;

final class ListClickListener
    implements View.OnClickListener
{

    final RegistrationFragment host;

    ListClickListener(RegistrationFragment registrationfragment)
    {
        host = registrationfragment;
    }

    /**
     * Moves to the next registration page without changing the selected plan.
     */
    public final void onClick(View view)
    {
        host.showNextPage();
    }
}
