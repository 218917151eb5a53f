/*
 * Captures the text of user-profile/last-name in its ValueHolder at the end of that element, for
 * login to pass to Service.create.
 */
package com.evsanor.pressreader.android.se.account;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class LastNameListener implements EndTextElementListener
{

    final UniversalRegistrar owner;
    final ValueHolder result;

    LastNameListener( UniversalRegistrar owner, final ValueHolder result )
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
