package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.ServiceApi;

import rx.g_2;

final class LoginCall implements rx.b_2.a_2 {

    LoginCall(CreateAccount createaccount) {
        account = createaccount;
    }

    @Override
    public final void call(Object obj) {
        g_2 subscriber = (g_2) obj;
        try {
            Object response = ServiceApi.registerAccount(account.registrationFields);
            subscriber.a(response);
        }
        catch (Exception exception) {
            // A failure goes to the error callback, which the login subscriber ignores.
            subscriber.a(exception);
        }
    }

    final CreateAccount account;
}
