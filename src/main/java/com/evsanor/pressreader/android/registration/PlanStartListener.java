/*
 * SAX start-element callback that ignores the element's attributes. At each plan element it
 * creates a fresh SubscriptionPlan, stores it in the shared holder and appends it to the list, so
 * the end-text listeners that follow fill in that same plan.
 */
package com.evsanor.pressreader.android.registration;

import android.sax.StartElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

import java.util.List;

import org.xml.sax.Attributes;

final class PlanStartListener
    implements StartElementListener
{
    final ValueHolder holder;
    final List plans;

    PlanStartListener(ValueHolder valueholder, List list)
    {
        holder = valueholder;
        plans = list;
    }

    public final void start(Attributes attributes)
    {
        holder.value = new SubscriptionPlan();
        plans.add(holder.value);
    }
}
