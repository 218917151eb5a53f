package com.evsanor.pressreader.android.se;

import android.view.View;

/**
 * Clicking only refreshes the title. It does not start a login.
 */
final class LoginClickListener implements View.OnClickListener {
    final Authorization authorization;

    LoginClickListener(Authorization authorization) {
        this.authorization = authorization;
    }

    @Override
    public final void onClick(View view) {
        this.authorization.updateTitle();
    }
}
