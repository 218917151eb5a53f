/*
 * Observer for the subscription update. Either outcome hides the progress indicator; an error
 * shows its message, and completion logs the change and notifies PaymentConfirmation.
 */
package com.evsanor.pressreader.android;

import rx.Observer;

import com.evsanor.pressreader.android.core.AppLogger;

final class SubscriptionUpdateObserver implements Observer {
    final PaymentConfirmation confirmation;

    SubscriptionUpdateObserver(PaymentConfirmation confirmation) {
        this.confirmation = confirmation;
    }

    /**
     * The update source never calls onNext, so this method has nothing to handle.
     */
    @Override
    public final void onNext(Object param) {
    }

    @Override
    public final void onError(Throwable e) {
        this.confirmation.hideProgress();
        // getMessage() may be null, and showError receives it as is.
        this.confirmation.showError(e.getMessage());
    }

    @Override
    public final void onCompleted() {
        this.confirmation.hideProgress();
        AppLogger.instance.logInfo("Payment", "Subscription Updated");
        PaymentConfirmation.onSubscriptionUpdated(this.confirmation);
    }
}
