/*
 * SAX end-of-text callback that records the element text, kept as a string, as the maximum
 * auto-downloads value of the plan currently in the shared holder.
 */
package com.evsanor.pressreader.android.registration;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class PlanAutoDownloadsListener
    implements EndTextElementListener
{
    final ValueHolder holder;

    PlanAutoDownloadsListener(ValueHolder valueholder)
    {
        holder = valueholder;
    }

    public final void end(String s)
    {
        ((SubscriptionPlan)holder.value).maxAutoDownloads = s;
    }
}
