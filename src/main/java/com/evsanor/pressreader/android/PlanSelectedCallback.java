/*
 * Plan-selection listener that returns the chosen subscription plan to the calling activity and
 * closes the plans screen.
 */
package com.evsanor.pressreader.android;

import android.content.Intent;

import com.evsanor.pressreader.android.registration.SubscriptionPlan;

final class PlanSelectedCallback
    implements com.evsanor.pressreader.android.registration.SubscriptionPlanAdapter.PlanSelectionListener
{
    final SubscriptionPlans plans;

    PlanSelectedCallback(SubscriptionPlans _pplans)
    {
        super();
        plans = _pplans;
    }

    public final void onPlanSelected(SubscriptionPlan subscriptionplan)
    {
        // -1 is Activity.RESULT_OK; the caller reads the plan from the "selected_subscription"
        // extra, so the plan must be storable in an Intent.
        plans.setResult(-1, (new Intent()).putExtra("selected_subscription", subscriptionplan));
        plans.finish();
    }
}
