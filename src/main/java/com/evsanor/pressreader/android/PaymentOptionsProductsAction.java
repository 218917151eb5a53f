/*
 * On subscription, fetches the subscription status for the stored service through ServiceApi and
 * emits it as the value. The fetch runs on whichever thread subscribes.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceApi;

import rx.Observable;
import rx.Subscriber;

final class PaymentOptionsProductsAction implements Observable.OnSubscribe {
    final PaymentOptions options;
    final Service service;

    PaymentOptionsProductsAction(PaymentOptions paymentOptions, Service service) {
        this.options = paymentOptions;
        this.service = service;
    }

    @Override
    public final void call(Object obj) {
        ((Subscriber) obj).onNext(ServiceApi.getSubscriptionStatus(this.service));
    }
}
