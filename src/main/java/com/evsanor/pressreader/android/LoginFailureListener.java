/*
 * Done callback that closes the Authorization screen owning the login click handler, without
 * setting a result.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.OrderFlow;

final class LoginFailureListener implements OrderFlow.DoneCallback {
    final LoginClickListener loginClickListener;

    LoginFailureListener(LoginClickListener loginClickListener) {
        this.loginClickListener = loginClickListener;
    }

    @Override
    public final void onDone() {
        this.loginClickListener.authorization.finish();
    }
}
