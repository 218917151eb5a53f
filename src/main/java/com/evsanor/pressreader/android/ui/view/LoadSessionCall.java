/*
 * Observable source that fetches the allowed credit card types into the registration fragment. It
 * completes on success and errors on failure.
 */
package com.evsanor.pressreader.android.ui.view;

import com.evsanor.pressreader.android.core.ServiceApi;
import com.evsanor.pressreader.android.core.ServiceRepository;

import rx.Observable;
import rx.Subscriber;

final class LoadSessionCall implements Observable.OnSubscribe {
    final RegistrationFragment owner;

    LoadSessionCall(RegistrationFragment registrationFragment) {
        this.owner = registrationFragment;
    }

    @Override
    public final void call(Object obj) {
        Subscriber subscriber = (Subscriber) obj;
        try {
            // The result is stored on the owner before onCompleted, because PaymentCardTypeSetup
            // reads creditCardTypes in its onCompleted.
            this.owner.creditCardTypes = ServiceApi.getAllowedCreditCards(ServiceRepository.getDefaultService());
            subscriber.onCompleted();
        } catch (Exception e) {
            // onError is sent before the stack trace is printed, and the owner's field keeps its
            // earlier value.
            subscriber.onError(e);
            e.printStackTrace();
        }
    }
}
