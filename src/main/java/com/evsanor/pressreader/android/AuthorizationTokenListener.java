package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.OrderFlow;

/**
 * Cancel hook for an order flow: it hands the stored user name back to the authorization activity
 * through Authorization.startPasswordRecovery.
 */
final class AuthorizationTokenListener implements OrderFlow.CancelCallback {
    final String userName;
    final RecoveryClickListener recoveryListener;

    AuthorizationTokenListener(RecoveryClickListener listener, String str) {
        this.recoveryListener = listener;

        this.userName = str;
    }

    @Override
    public final void onCancel() {
        // The activity is reached through the recovery listener, so this callback holds no direct
        // reference of its own.
        Authorization.startPasswordRecovery(this.recoveryListener.authorization, this.userName);
    }
}
