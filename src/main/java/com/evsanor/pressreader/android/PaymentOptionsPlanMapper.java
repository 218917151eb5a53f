/*
 * Maps each subscription plan to the boolean that its isPersonalPlan returns. Neither the stored
 * state nor the options are read in doing so.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.registration.SubscriptionPlan;

import rx.functions.Func1;

final class PaymentOptionsPlanMapper implements Func1 {
    final PaymentOptions options;
    final PaymentOptions.PaymentOptionsState state;

    PaymentOptionsPlanMapper(PaymentOptions.PaymentOptionsState paymentOptionsState, PaymentOptions paymentOptions) {
        this.state = paymentOptionsState;
        this.options = paymentOptions;
    }

    @Override
    public final Object call(Object obj) {
        return ((SubscriptionPlan) obj).isPersonalPlan();
    }
}
