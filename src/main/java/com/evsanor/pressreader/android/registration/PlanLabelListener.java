/*
 * SAX end-of-text callback that writes the element text into archiveIssuePrice of the plan that
 * the shared holder currently points to.
 */
package com.evsanor.pressreader.android.registration;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class PlanLabelListener
    implements EndTextElementListener
{
    final ValueHolder holder;

    PlanLabelListener(ValueHolder valueholder)
    {
        holder = valueholder;
    }

    public final void end(String s)
    {
        ((SubscriptionPlan)holder.value).archiveIssuePrice = s;
    }
}
