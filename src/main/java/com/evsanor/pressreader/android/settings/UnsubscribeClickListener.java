/*
 * Handles Yes in the unsubscribe confirmation by starting a ConnectionRetryDialog whose callback
 * continues the unsubscribe. It keeps the fragment and subscription, which UnsubscribeCallback and
 * UnsubscribeTask read through it.
 */
package com.evsanor.pressreader.android.settings;

import android.content.DialogInterface;

import com.evsanor.pressreader.android.core.ConnectionRetryDialog;
import com.evsanor.pressreader.android.core.Subscription;

final class UnsubscribeClickListener implements DialogInterface.OnClickListener {

    UnsubscribeClickListener(SubscriptionsFragment fragment, Subscription subscription) {
        this.fragment = fragment;
        this.subscription = subscription;
    }


    @Override
    public final void  onClick(DialogInterface dialog, int which) {
        new ConnectionRetryDialog(this.fragment.getActivity())
                .setCancelListener(new UnsubscribeCallback(this)).start();
    }

    final SubscriptionsFragment fragment;
    final Subscription subscription;

}
