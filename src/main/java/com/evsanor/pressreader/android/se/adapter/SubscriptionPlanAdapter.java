/*
 * Takes the plan rows built by SubscriptionPlanAdapter2 and marks the row at selectedPosition as
 * selected.
 */
package com.evsanor.pressreader.android.se.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.evsanor.pressreader.android.registration.SubscriptionPlan;
import com.evsanor.pressreader.android.registration.SubscriptionPlanAdapter2;

import java.util.List;

/**
 * Plan list of the edition's registration screen; the row of the plan the user picked is shown
 * selected.
 */
public final class SubscriptionPlanAdapter extends SubscriptionPlanAdapter2 {

    /**
     * Index into the plans this adapter was given; -1 while no plan is picked.
     */
    public int selectedPosition = -1;

    public SubscriptionPlanAdapter(Activity activity, List<SubscriptionPlan> plans) {
        super(activity, plans);
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
        View row = super.getView(i, view, viewgroup);
        // Set on every row, true or false, so a recycled row never keeps the selected state of the
        // plan it showed before; a new selectedPosition shows only when getView runs again.
        row.setSelected(i == selectedPosition);
        return row;
    }
}
