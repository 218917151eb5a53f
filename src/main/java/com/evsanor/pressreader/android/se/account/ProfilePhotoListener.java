/*
 * Records the text of user-profile/profile-photo-url in its ValueHolder when the element ends;
 * login passes the value to Service.create.
 */
package com.evsanor.pressreader.android.se.account;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class ProfilePhotoListener implements EndTextElementListener
{

    final UniversalRegistrar owner;
    final ValueHolder result;

    ProfilePhotoListener( UniversalRegistrar owner, final ValueHolder result )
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
