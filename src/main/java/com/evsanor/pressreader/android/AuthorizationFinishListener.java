/*
 * Lets an OrderFlow done step end the flow on the Authorization screen it was built with, so that
 * screen's own completeAuthorization logic decides what follows.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.OrderFlow;

/**
 * Done callback that only calls completeAuthorization.
 */
final class AuthorizationFinishListener implements OrderFlow.DoneCallback {
    final Authorization authorization;

    AuthorizationFinishListener(Authorization authorization) {
        this.authorization = authorization;
    }

    @Override
    public final void onDone() {
        this.authorization.completeAuthorization();
    }
}
