/*
 * Dialog key listener that consumes only the search key, on both key down and key up. Returning
 * false for every other key leaves those keys to the dialog's normal handling.
 */
package com.evsanor.pressreader.android.view;

import android.content.DialogInterface;
import android.view.KeyEvent;

final class SearchKeyListener
    implements DialogInterface.OnKeyListener
{

    final RegistrationFragment host;

    SearchKeyListener(RegistrationFragment registrationfragment)
    {
        host = registrationfragment;
    }

    public final boolean onKey(DialogInterface dialoginterface, int i, KeyEvent keyevent)
    {
        // swallow the search key (KEYCODE_SEARCH)
        return i == 84;
    }
}
