/*
 * Socialize event listener for Authorization that acts only on logins. onLogin passes the
 * provider, user and context to a new SocialLoginListener bound to the activity's handler, the
 * same path GigyaLoginListener uses after a provider login. Logout and connection changes are
 * ignored.
 */
package com.evsanor.pressreader.android.se;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.event.GSSocializeEventListener;
import com.evsanor.pressreader.android.se.social.SocialLoginListener;

final class GigyaEventListener implements GSSocializeEventListener {
    final Authorization authorization;

    GigyaEventListener(Authorization authorization) {
        this.authorization = authorization;
    }

    @Override
    public final void onLogout(Object context) {
    }

    @Override
    public final void onLogin(String provider, GSObject user, Object context) {
        System.out.println("::::::  onLogin");
        (new SocialLoginListener(this.authorization.handler)).onLogin(provider, user, context);
    }

    @Override
    public final void onConnectionRemoved(String provider, Object context) {
    }

    @Override
    public final void onConnectionAdded(String provider, GSObject user, Object context) {
    }
}
