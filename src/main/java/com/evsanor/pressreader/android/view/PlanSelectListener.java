/*
 * Item click handler for the plan list: it stores the tapped plan on the fragment and moves on to
 * the next page.
 */
package com.evsanor.pressreader.android.view;

import android.view.View;
import android.widget.AdapterView;

import com.evsanor.pressreader.android.registration.SubscriptionPlan;

final class PlanSelectListener
    implements AdapterView.OnItemClickListener
{

    final RegistrationFragment host;

    PlanSelectListener(RegistrationFragment registrationfragment)
    {
        host = registrationfragment;
    }

    public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // The adapter must hold SubscriptionPlan items. selectedPlan is assigned before
        // showNextPage, so that call already sees the new plan.
        host.selectedPlan = (SubscriptionPlan)adapterview.getAdapter().getItem(i);
        host.showNextPage();
    }
}
