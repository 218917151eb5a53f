/*
 * Auth task callback that marks Authorization successful and logs an analytics screen on success.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.ServiceAuthTask;

final class AuthorizationResultListener implements ServiceAuthTask.AuthCallback {
    final Authorization authorization;

    AuthorizationResultListener(Authorization authorization) {
        this.authorization = authorization;
    }

    @Override
    public final void onResult(boolean z) {
        if (z) {
            // -1 is RESULT_OK; on failure no result is set here, so the caller sees the activity's
            // default result.
            this.authorization.setResult(-1);
            PressReaderApplication.instance.getAnalytics().trackScreen("/pressreader/authorize/authorize_button/successful");
        }
        // Called on both success and failure.
        this.authorization.completeAuthorization();
    }
}
