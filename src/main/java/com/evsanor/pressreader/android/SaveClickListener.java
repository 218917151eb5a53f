/*
 * Click listener for BillingInfo that passes every click to the activity's onLayoutChanged,
 * ignoring which view was clicked.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class SaveClickListener implements View.OnClickListener {
    final BillingInfo activity;

    SaveClickListener(BillingInfo billingInfo) {
        this.activity = billingInfo;
    }

    @Override
    public final void onClick(View v) {
        this.activity.onLayoutChanged();
    }
}
