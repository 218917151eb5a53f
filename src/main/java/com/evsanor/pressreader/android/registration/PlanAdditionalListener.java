/*
 * SAX end-of-text callback that stores the element's text as the additional issue price of
 * whichever plan the shared holder currently points to.
 */
package com.evsanor.pressreader.android.registration;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class PlanAdditionalListener
    implements EndTextElementListener
{
    final ValueHolder holder;

    PlanAdditionalListener(ValueHolder valueholder)
    {
        holder = valueholder;
    }

    public final void end(String s)
    {
        ((SubscriptionPlan)holder.value).additionalIssuePrice = s;
    }
}
