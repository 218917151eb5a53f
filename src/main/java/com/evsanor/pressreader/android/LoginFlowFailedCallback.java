/*
 * Done listener of the ServiceAuthTask started by SocialLoginCallback. It reaches the
 * Authorization activity through SocialLoginClickListener and calls completeAuthorization.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.OrderFlow;

final class LoginFlowFailedCallback implements OrderFlow.DoneCallback {
    final SocialLoginCallback loginCallback;

    LoginFlowFailedCallback(SocialLoginCallback socialLoginCallback) {
        this.loginCallback = socialLoginCallback;
    }

    @Override
    public final void onDone() {
        this.loginCallback.factory.activity.completeAuthorization();
    }
}
