/*
 * SAX end-of-text callback that stores the element text as the current plan's price. It then
 * passes the text through removeNumbers and writes the result to the static currentPlanId, but
 * only when that result is non-null and differs from the stored value.
 */
package com.evsanor.pressreader.android.registration;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class PlanFeeListener
    implements EndTextElementListener
{
    final ValueHolder holder;

    PlanFeeListener(ValueHolder valueholder)
    {
        holder = valueholder;
    }

    public final void end(String s)
    {
        ((SubscriptionPlan)holder.value).price = s;
        s = SubscriptionPlan.removeNumbers(s);
        if (s != null && !s.equals(SubscriptionPlan.currentPlanId))
        {
            SubscriptionPlan.currentPlanId = s;
        }
    }
}
