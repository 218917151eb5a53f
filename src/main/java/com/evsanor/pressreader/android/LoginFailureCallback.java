package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.OrderFlow;

final class LoginFailureCallback implements OrderFlow.DoneCallback {

    LoginFailureCallback(LoginSubscriber loginsubscriber) {
        subscriber = loginsubscriber;
    }

    @Override
    public final void onDone() {
        // Whenever the task reports done, the account screen is closed without the success dialog.
        subscriber.account.onAccountCreated(false);
    }

    final LoginSubscriber subscriber;
}
