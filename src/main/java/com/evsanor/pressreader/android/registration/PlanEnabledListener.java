/*
 * SAX end-of-text callback for the featured element. When the app configuration enables featured
 * plans, it sets the current plan's featured flag from the text and increments the static sortMode
 * counter. Otherwise it removes the holder's current plan from the shared list.
 */
package com.evsanor.pressreader.android.registration;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;
import com.evsanor.pressreader.android.PressReaderApplication;

import java.util.List;

final class PlanEnabledListener
    implements EndTextElementListener
{
    final ValueHolder holder;
    final List plans;

    PlanEnabledListener(ValueHolder valueholder, List list)
    {
        holder = valueholder;
        plans = list;
    }

    public final void end(String s)
    {
        // Only text that equals "1" exactly marks a plan as featured; empty or any other text sets
        // the flag to false.
        if (PressReaderApplication.instance.getConfig().isFeaturedPlansEnabled())
        {
            ((SubscriptionPlan)holder.value).featured = "1".equals(s);
            SubscriptionPlan.sortMode++;
        }
        else
        {
            // plans are dropped when the configuration does not allow them
            plans.remove(holder.value);
        }
    }
}
