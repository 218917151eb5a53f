/*
 * Stores the text of the top-level user-name element in the holder that ProfileUserNameListener
 * also writes, so the later of the two elements in the response wins.
 */
package com.evsanor.pressreader.android.se.account;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class UserNameListener implements EndTextElementListener
{

    final UniversalRegistrar owner;
    final ValueHolder result;

    UserNameListener (UniversalRegistrar owner, final ValueHolder result)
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
