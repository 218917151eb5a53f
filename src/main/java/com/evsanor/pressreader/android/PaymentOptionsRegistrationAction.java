/*
 * Applies a loaded PaymentOptionsState for the continue step. Billing info is rebuilt from the
 * state's form values, then the state is stored on the options, progress is dismissed and the
 * state is applied.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.registration.RegistrationViewAnalyser;

import rx.functions.Action1;

final class PaymentOptionsRegistrationAction implements Action1 {
    final PaymentOptionsContinueRunnable runnable;

    PaymentOptionsRegistrationAction(PaymentOptionsContinueRunnable paymentOptionsContinueRunnable) {
        this.runnable = paymentOptionsContinueRunnable;
    }

    @Override
    public final void call(Object obj) {
        PaymentOptions.PaymentOptionsState state = (PaymentOptions.PaymentOptionsState) obj;
        this.runnable.options.billingInfo = RegistrationViewAnalyser.buildBillingInfo(state.formValues);
        this.runnable.options.state = state;
        PaymentOptions.dismissProgress(this.runnable.options);
        PaymentOptions.applyState(this.runnable.options, state);
        // Unlike PaymentOptionsRegistrationCallback, this path also refreshes the view after
        // applying the state.
        this.runnable.options.updateView();
    }
}
