/*
 * Supplies ListLayoutRecyclerView with the subscriptions adapter on request. Creating that adapter
 * syncs subscriptions from the server, and fragment.new binds the adapter to its owning fragment
 * instance.
 */
package com.evsanor.pressreader.android.settings;

import android.support.v7.widget.RecyclerView;

import com.evsanor.pressreader.android.view.ListLayoutRecyclerView;

final class SubscriptionAdapterProvider extends ListLayoutRecyclerView.RecyclerAdapterLoader {
    SubscriptionAdapterProvider(SubscriptionsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final RecyclerView.Adapter loadAdapter() {
        return fragment.new SubscriptionAdapter();
    }

    // fields
    final SubscriptionsFragment fragment;
}
