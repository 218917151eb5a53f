/*
 * SAX end-text handler that records on the registration task whether the element's text is exactly
 * "1".
 */
package com.evsanor.pressreader.android.view;

import android.sax.EndTextElementListener;

final class BooleanEndListener
    implements EndTextElementListener
{

    final RegistrationFragment.RegistrationTask parent;

    BooleanEndListener(RegistrationFragment.RegistrationTask registrationtask)
    {
        parent = registrationtask;
    }

    public final void end(String s)
    {
        // Any other text, such as "0", "true" or " 1", gives false.
        parent.promoResult = s.equals("1");
    }
}
