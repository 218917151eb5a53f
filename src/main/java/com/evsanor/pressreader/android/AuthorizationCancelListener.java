/*
 * Dialog cancel handler for Authorization that stops the authorizer if one exists and then
 * dismisses the sign-in progress.
 */
package com.evsanor.pressreader.android;

import android.content.DialogInterface;

final class AuthorizationCancelListener implements DialogInterface.OnCancelListener {
    final Authorization authorization;

    AuthorizationCancelListener(Authorization authorization) {
        this.authorization = authorization;
    }

    @Override
    public final void onCancel(DialogInterface dialogInterface) {
        // With no authorizer, only the progress is dismissed.
        if (this.authorization.authorizer != null) {
            this.authorization.authorizer.cancel();
        }
        this.authorization.dismissSignInProgress();
    }
}
