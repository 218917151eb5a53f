/*
 * Click handler for a plan row that passes the plan captured at bind time to the adapter's
 * PlanSelectionListener.
 */
package com.evsanor.pressreader.android.registration;

import android.view.View;

final class PlanClickListener implements View.OnClickListener {
    final SubscriptionPlan plan;
    final SubscriptionPlanAdapter adapter;

    PlanClickListener(SubscriptionPlanAdapter adapter, SubscriptionPlan plan) {
        this.adapter = adapter;
        this.plan = plan;
    }

    @Override
    public final void onClick(View v) {
        adapter.listener.onPlanSelected(plan);
    }
}
