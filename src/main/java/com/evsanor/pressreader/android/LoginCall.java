package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.ServiceApi;

import rx.Observable;
import rx.Subscriber;

final class LoginCall implements Observable.OnSubscribe {

    LoginCall(CreateAccount createaccount) {
        account = createaccount;
    }

    @Override
    public final void call(Object obj) {
        Subscriber subscriber = (Subscriber) obj;
        try {
            Object response = ServiceApi.registerAccount(account.registrationFields);
            subscriber.onNext(response);
        }
        catch (Exception exception) {
            // A failure goes to the error callback, which closes the progress dialog and shows the message.
            subscriber.onError(exception);
        }
    }

    final CreateAccount account;
}
