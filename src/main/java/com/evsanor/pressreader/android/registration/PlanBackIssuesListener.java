/*
 * SAX end-of-text callback that writes the element text into the backIssues field of the plan that
 * the shared holder currently references.
 */
package com.evsanor.pressreader.android.registration;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class PlanBackIssuesListener
    implements EndTextElementListener
{
    final ValueHolder holder;

    PlanBackIssuesListener(ValueHolder valueholder)
    {
        holder = valueholder;
    }

    public final void end(String s)
    {
        ((SubscriptionPlan)holder.value).backIssues = s;
    }
}
