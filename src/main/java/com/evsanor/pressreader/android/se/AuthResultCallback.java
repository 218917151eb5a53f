/*
 * Service-auth callback: success sets the Authorization result to -1, Android's RESULT_OK, and
 * completeAuthorization runs whether or not the attempt succeeded.
 */
package com.evsanor.pressreader.android.se;

import com.evsanor.pressreader.android.core.ServiceAuthTask;

final class AuthResultCallback implements ServiceAuthTask.AuthCallback {
    final Authorization authorization;

    AuthResultCallback(Authorization authorization) {
        this.authorization = authorization;
    }

    @Override
    public final void onResult(boolean success) {
        if(success) {
            this.authorization.setResult(-1);
        }

        this.authorization.completeAuthorization();
    }
}
