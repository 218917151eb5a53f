/*
 * Observable source that, on subscription, updates the user's subscription to the confirmation
 * screen's plan product and reports a failure through onError.
 */
package com.evsanor.pressreader.android;

import rx.Observable;
import rx.Subscriber;

import com.evsanor.pressreader.android.core.ServiceApi;

final class SubscriptionUpdateAction implements Observable.OnSubscribe {
    final PaymentConfirmation confirmation;

    SubscriptionUpdateAction(PaymentConfirmation confirmation) {
        this.confirmation = confirmation;
    }

    @Override
    public final void call(Object o) {
        Subscriber subscriber = (Subscriber) o;
        try {
            // Runs synchronously on the subscribing thread, so the caller's scheduler decides
            // where this call runs.
            ServiceApi.updateSubscription(this.confirmation.plan.productId);
        } catch (Exception e) {
            subscriber.onError(e);
        }
        subscriber.onCompleted();
    }
}
