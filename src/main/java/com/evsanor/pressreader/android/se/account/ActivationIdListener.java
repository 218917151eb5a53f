/*
 * Stores the text of the element it is attached to in the shared ValueHolder when that element
 * ends; UniversalRegistrar.login attaches it to activation-id and reads the holder after the
 * request.
 */
package com.evsanor.pressreader.android.se.account;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class ActivationIdListener implements EndTextElementListener
{

    final UniversalRegistrar owner;
    final ValueHolder result;

    ActivationIdListener( UniversalRegistrar owner, final ValueHolder result )
    {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void end(final String body)
    {
        result.value = body;
    }
}
