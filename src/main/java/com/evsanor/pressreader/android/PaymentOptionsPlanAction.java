/*
 * Stores each emitted subscription plan on the given PaymentOptionsState, replacing any earlier
 * one, so the state keeps the last plan emitted.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.registration.SubscriptionPlan;

import rx.functions.Action1;

final class PaymentOptionsPlanAction implements Action1 {
    final PaymentOptions options;
    final PaymentOptions.PaymentOptionsState state;

    PaymentOptionsPlanAction(PaymentOptions.PaymentOptionsState paymentOptionsState, PaymentOptions paymentOptions) {
        this.state = paymentOptionsState;
        this.options = paymentOptions;
    }

    @Override
    public final void call(Object obj) {
        this.state.plan = (SubscriptionPlan) obj;
    }
}
