/*
 * Orders subscriptions by title with String.compareTo, so the order is by UTF-16 code unit and
 * case-sensitive; for example "Zeit" sorts before "apple".
 */
package com.evsanor.pressreader.android.settings;

import com.evsanor.pressreader.android.core.Subscription;

import java.util.Comparator;

final class SubscriptionComparator implements Comparator {
    // constructor
    SubscriptionComparator(SubscriptionsFragment.SubscriptionAdapter adapter, SubscriptionsFragment fragment) {
        this.adapter = adapter;
        this.fragment = fragment;
    }

    @Override
    public final int compare(Object arg0, Object arg1) {
        Subscription subscription = (Subscription) arg0;
        Subscription subscription2 = (Subscription) arg1;
        // The result is negative, zero or positive as the first title sorts before, equal to or
        // after the second.
        return subscription.title.compareTo(subscription2.title);
    }

    // fields
    final SubscriptionsFragment fragment;
    final SubscriptionsFragment.SubscriptionAdapter adapter;
}
