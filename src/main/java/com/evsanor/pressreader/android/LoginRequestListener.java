/*
 * Carries the user name, password and client name read at click time, and submits them to
 * Authorization.authorize when its OrderFlow cancel callback runs.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.OrderFlow;

final class LoginRequestListener implements OrderFlow.CancelCallback {
    final String clientName;
    final LoginClickListener loginClickListener;
    final String password;
    final String userName;

    LoginRequestListener(LoginClickListener loginClickListener, String str, String str2, String str3) {
        this.loginClickListener = loginClickListener;
        this.userName = str;
        this.password = str2;
        this.clientName = str3;
    }

    @Override
    public final void onCancel() {
        // Arguments go in the order user name, password, client name, matching the constructor.
        this.loginClickListener.authorization.authorize(this.userName, this.password, this.clientName);
    }
}
