/*
 * SAX end-of-text callback that copies the element text into readingMapOption of the plan in the
 * shared holder; the plan adapter later shows yes only when this text is "1".
 */
package com.evsanor.pressreader.android.registration;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class PlanAdvalueReportListener
    implements EndTextElementListener
{
    final ValueHolder holder;

    PlanAdvalueReportListener(ValueHolder valueholder)
    {
        holder = valueholder;
    }

    public final void end(String s)
    {
        ((SubscriptionPlan)holder.value).readingMapOption = s;
    }
}
