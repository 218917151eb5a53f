/*
 * Handles the response to a provider login started by ProviderClickListener. errorCode 0 sends the
 * provider and the response data to a SocialLoginListener on the Authorization handler. A missing
 * errorCode reads as -1 and, like any other nonzero code except the cancel code, shows the
 * response's error message.
 */
package com.evsanor.pressreader.android.se;

import com.gigya.socialize.GSResponse;
import com.gigya.socialize.GSResponseListener;
import com.evsanor.pressreader.android.se.social.SocialLoginListener;

final class GigyaLoginListener implements GSResponseListener {
    final ProviderClickListener clickListener;

    GigyaLoginListener(ProviderClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public final void onGSResponse(String method, GSResponse response, Object context) {
        int errorCode = response.getInt("errorCode", -1);
        if (errorCode == 0) {
            (new SocialLoginListener(this.clickListener.authorization.handler)).onLogin(this.clickListener.provider, response.getData(), context);
        } else if (errorCode != 200001) {
            // 200001 is reported when the user cancels the login; it is not shown as an error
            this.clickListener.authorization.showError(response.getErrorMessage());
        }
    }
}
