/*
 * Installs an emitted PaymentOptionsState on the payment options screen. It builds billing info
 * from the state's form values, stores the state, dismisses progress and then applies the state.
 * Because the state is stored before applyState runs, options.state already holds it during that
 * call.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.registration.RegistrationViewAnalyser;

import rx.functions.Action1;

final class PaymentOptionsRegistrationCallback implements Action1 {
    final PaymentOptions options;

    PaymentOptionsRegistrationCallback(PaymentOptions paymentOptions) {
        this.options = paymentOptions;
    }

    @Override
    public final void call(Object obj) {
        PaymentOptions.PaymentOptionsState state = (PaymentOptions.PaymentOptionsState) obj;
        this.options.billingInfo = RegistrationViewAnalyser.buildBillingInfo(state.formValues);
        this.options.state = state;
        PaymentOptions.dismissProgress(this.options);
        PaymentOptions.applyState(this.options, state);
    }
}
