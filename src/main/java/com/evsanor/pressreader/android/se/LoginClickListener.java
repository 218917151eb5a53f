package com.evsanor.pressreader.android.se;

import android.view.View;

/**
 * Clicking opens the social sign-in dialog (Janrain or Gigya).
 */
final class LoginClickListener implements View.OnClickListener {
    final Authorization authorization;

    LoginClickListener(Authorization authorization) {
        this.authorization = authorization;
    }

    @Override
    public final void onClick(View view) {
        this.authorization.openSocialLogin();
    }
}
