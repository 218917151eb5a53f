/*
 * Done callback for the recovery request that finishes the Authorization screen it reaches through
 * the recovery click handler.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.OrderFlow;

final class RecoveryFinishListener implements OrderFlow.DoneCallback {
    final RecoveryClickListener recoveryClickListener;

    RecoveryFinishListener(RecoveryClickListener recoveryClickListener) {
        this.recoveryClickListener = recoveryClickListener;
    }

    @Override
    public final void onDone() {
        this.recoveryClickListener.authorization.finish();
    }
}
