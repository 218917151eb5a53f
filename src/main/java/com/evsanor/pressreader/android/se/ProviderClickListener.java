/*
 * Click listener for one social provider button; it starts a Gigya login for that provider on the
 * Authorization activity, and GigyaLoginListener receives the response.
 */
package com.evsanor.pressreader.android.se;

import android.view.View;

import com.gigya.socialize.GSObject;
import com.gigya.socialize.android.GSAPI;

final class ProviderClickListener implements View.OnClickListener {
    final Authorization authorization;
    final String provider;

    ProviderClickListener(Authorization authorization, String provider) {
        this.authorization = authorization;
        this.provider = provider;
    }

    @Override
    public final void onClick(View view) {
        GSObject params = new GSObject();
        params.put("provider", this.provider);

        try {
            // Exceptions thrown while starting the login are printed and otherwise swallowed, so a
            // failed start shows no error and leaves the screen unchanged.
            GSAPI.getInstance().login(this.authorization, params, new GigyaLoginListener(this), false, null);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
