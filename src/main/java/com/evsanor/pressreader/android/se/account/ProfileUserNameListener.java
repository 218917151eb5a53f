/*
 * Writes the text of user-profile/user-name into the same holder that UserNameListener fills for
 * the top-level user-name, so whichever element ends later in the response wins.
 */
package com.evsanor.pressreader.android.se.account;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class ProfileUserNameListener implements EndTextElementListener
{
    final UniversalRegistrar owner;
    final ValueHolder result;

    ProfileUserNameListener( UniversalRegistrar owner, final ValueHolder result )
    {
        this.owner = owner;
        this.result = result;
    }

    @Override
    public final void end( final String body )
    {
        result.value = body;
    }
}
