/*
 * SAX start-element handler that reads the element's value attribute as a boolean through
 * IntParser and stores it on the fragment as wasFreeSubscription.
 */
package com.evsanor.pressreader.android.view;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.server.IntParser;

import org.xml.sax.Attributes;

final class ValueAttributeListener
    implements StartElementListener
{

    final RegistrationFragment.RegistrationTask parent;

    ValueAttributeListener(RegistrationFragment.RegistrationTask registrationtask)
    {
        parent = registrationtask;
    }

    public final void start(Attributes attributes)
    {
        // Each matching element overwrites the flag, so the last one read wins.
        parent.host.wasFreeSubscription = IntParser.parseBoolean(attributes.getValue("value"));
    }
}
