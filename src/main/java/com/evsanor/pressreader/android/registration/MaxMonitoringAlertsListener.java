/*
 * SAX end-text callback that copies a max-monitoring-alerts element's text onto the
 * SubscriptionPlan in the shared holder, which must already hold a plan.
 */
package com.evsanor.pressreader.android.registration;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.ValueHolder;

final class MaxMonitoringAlertsListener implements EndTextElementListener {

    final ValueHolder plan;

    MaxMonitoringAlertsListener(ValueHolder planHolder) {
        plan = planHolder;
    }

    @Override
    public final void end(String body) {
        ((SubscriptionPlan) plan.value).maxMonitoringAlerts = body;
    }
}
