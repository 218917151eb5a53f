package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.ServiceAuthTask;

final class LoginResultCallback2 implements ServiceAuthTask.AuthCallback {

    LoginResultCallback2(LoginSubscriber loginsubscriber) {
        subscriber = loginsubscriber;
    }

    @Override
    public final void onResult(boolean authorized) {
        // The sign-in result decides whether the account-created dialog is shown.
        subscriber.account.onAccountCreated(authorized);
    }

    final LoginSubscriber subscriber;
}
