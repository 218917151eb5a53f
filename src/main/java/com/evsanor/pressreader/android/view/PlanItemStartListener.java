/*
 * SAX start-element handler that builds a PromoOption from each plan element's attributes and
 * appends it to the registration task's subscriptionOptions.
 */
package com.evsanor.pressreader.android.view;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.registration.PromoOption;

import java.util.ArrayList;

import org.xml.sax.Attributes;

final class PlanItemStartListener
    implements StartElementListener
{

    final RegistrationFragment.RegistrationTask parent;

    PlanItemStartListener(RegistrationFragment.RegistrationTask registrationtask)
    {
        parent = registrationtask;
    }

    public final void start(Attributes attributes)
    {
        // The list is only created when the first item arrives, so it stays null when the response
        // holds no items.
        if(parent.subscriptionOptions == null)
        {
            parent.subscriptionOptions = new ArrayList();
        }
        // Attributes missing from the element are passed on as null by getValue.
        parent.subscriptionOptions.add(new PromoOption(attributes.getValue("id"), attributes.getValue("name"), attributes.getValue("type"), attributes.getValue("price"), attributes.getValue("discount"), attributes.getValue("adjusted-price"), attributes.getValue("currency")));
    }
}
