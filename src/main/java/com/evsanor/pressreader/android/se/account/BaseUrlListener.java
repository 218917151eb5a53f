/*
 * Writes the text of baseapplication-url into its ValueHolder when the element closes, and login
 * passes it to Service.create; the value may be absent from the response.
 */
package com.evsanor.pressreader.android.se.account;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class BaseUrlListener implements EndTextElementListener
{

    final UniversalRegistrar owner;
    final ValueHolder result;

    BaseUrlListener( UniversalRegistrar owner, final ValueHolder result)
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
