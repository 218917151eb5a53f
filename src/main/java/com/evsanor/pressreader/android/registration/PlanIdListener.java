/*
 * SAX end-of-text callback that stores the element text as the product id of the plan that the
 * shared holder currently references.
 */
package com.evsanor.pressreader.android.registration;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class PlanIdListener
    implements EndTextElementListener
{
    final ValueHolder holder;

    PlanIdListener(ValueHolder valueholder)
    {
        holder = valueholder;
    }

    public final void end(String s)
    {
        ((SubscriptionPlan)holder.value).productId = s;
    }
}
