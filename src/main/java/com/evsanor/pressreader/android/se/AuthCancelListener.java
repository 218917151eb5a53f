/*
 * Order-flow done callback: when the flow finishes, it ends the pending authorization by calling
 * completeAuthorization, without setting any result.
 */
package com.evsanor.pressreader.android.se;

import com.evsanor.pressreader.android.core.OrderFlow;

final class AuthCancelListener implements OrderFlow.DoneCallback {
    final Authorization authorization;

    AuthCancelListener(Authorization authorization) {
        this.authorization = authorization;
    }

    @Override
    public final void onDone() {
        this.authorization.completeAuthorization();
    }
}
