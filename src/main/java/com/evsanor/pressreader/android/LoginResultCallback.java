/*
 * Result callback of the social-login ServiceAuthTask. On success it sets result -1 (RESULT_OK)
 * before calling completeAuthorization; on failure it completes without setting a result.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.ServiceAuthTask;

final class LoginResultCallback implements ServiceAuthTask.AuthCallback {
    final SocialLoginCallback loginCallback;

    LoginResultCallback(SocialLoginCallback socialLoginCallback) {
        this.loginCallback = socialLoginCallback;
    }

    @Override
    public final void onResult(boolean isSuccess) {
        if (isSuccess) {
            this.loginCallback.factory.activity.setResult(-1);
        }
        this.loginCallback.factory.activity.completeAuthorization();
    }
}
