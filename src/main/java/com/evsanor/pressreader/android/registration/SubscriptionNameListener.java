/*
 * SAX end-text callback that copies a subscription-name element's text onto the SubscriptionPlan
 * in the shared holder, which must already hold a plan.
 */
package com.evsanor.pressreader.android.registration;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class SubscriptionNameListener implements EndTextElementListener {

    final ValueHolder plan;

    SubscriptionNameListener(ValueHolder planHolder) {
        plan = planHolder;
    }

    @Override
    public final void end(String body) {
        ((SubscriptionPlan) plan.value).name = body;
    }
}
