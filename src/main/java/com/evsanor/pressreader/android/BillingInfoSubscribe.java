/*
 * Observable source for the billing update: on subscription it converts BillingInfo's registration
 * fields to pairs, calls ServiceApi.updateAccount with them on the subscribing thread and emits
 * the result through onNext.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.ServiceApi;
import com.evsanor.pressreader.android.registration.RegistrationViewAnalyser;

import rx.Observable;
import rx.Subscriber;

final class BillingInfoSubscribe implements Observable.OnSubscribe {
    final BillingInfo activity;

    BillingInfoSubscribe(BillingInfo billingInfo) {
        this.activity = billingInfo;
    }

    @Override
    public final void call(Object o) {
        ((Subscriber) o).onNext(ServiceApi.updateAccount(RegistrationViewAnalyser.toPairs(this.activity.registrationFields)));
    }
}
