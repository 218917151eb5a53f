/*
 * Puts the text of service-url into its ValueHolder; login treats a missing value as an invalid
 * response and throws instead of creating a service.
 */
package com.evsanor.pressreader.android.se.account;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class ServiceUrlListener implements EndTextElementListener
{

    final UniversalRegistrar owner;
    final ValueHolder result;

    ServiceUrlListener( UniversalRegistrar owner, final ValueHolder result )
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
