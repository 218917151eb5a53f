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
     * Checks and keeps the current page's fields, then moves to the next registration page.
     */
    public final void onClick(View view)
    {
        host.validateAndShowNext();
    }
}
