/*
 * Opens the unsubscribe confirmation for one subscription when its row is tapped, using the
 * fragment reached through the adapter.
 */
package com.evsanor.pressreader.android.settings;

import android.view.View;

import com.evsanor.pressreader.android.core.Subscription;

final class SubscriptionClickListener implements View.OnClickListener {
    // constructor
    SubscriptionClickListener(SubscriptionsFragment.SubscriptionAdapter adapter, Subscription subscription, int position) {
        this.adapter = adapter;
        this.subscription = subscription;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // The dialog needs only the subscription; UnsubscribeTask later finds its row by equality,
        // not by the stored position.
        SubscriptionsFragment.showUnsubscribeDialog(this.adapter.getFragment(), this.subscription);
    }

    // fields
    final SubscriptionsFragment.SubscriptionAdapter adapter;
    final Subscription subscription;
    final int position;
}
