/*
 * Stores the text of user-profile/logon-name in its ValueHolder; login passes it to
 * Service.create, and it stays unset when the response has no such element.
 */
package com.evsanor.pressreader.android.se.account;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class LogonNameListener implements EndTextElementListener
{

    final UniversalRegistrar owner;
    final ValueHolder result;

    LogonNameListener( UniversalRegistrar owner, final ValueHolder result )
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
