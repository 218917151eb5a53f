package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.ServiceAuthTask;

final class LoginResultCallback2 implements ServiceAuthTask.AuthCallback {

    LoginResultCallback2(LoginSubscriber loginsubscriber) {
        subscriber = loginsubscriber;
    }

    @Override
    public final void onResult(boolean authorized) {
        // The sign-in result is passed straight to the sleep state.
        subscriber.account.updateSleepState(authorized);
    }

    final LoginSubscriber subscriber;
}
