/*
 * SAX end-text handler that copies an element's text into the ValueHolder it was built with, so
 * one task can fill several holders.
 */
package com.evsanor.pressreader.android.view;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class TextFieldEndListener
    implements EndTextElementListener
{

    final ValueHolder target;
    final RegistrationFragment.RegistrationTask parent;

    TextFieldEndListener(RegistrationFragment.RegistrationTask registrationtask, ValueHolder valueholder)
    {
        parent = registrationtask;
        target = valueholder;
    }

    public final void end(String s)
    {
        // If the same listener fires again, the later text replaces the earlier one.
        target.value = s;
    }
}
