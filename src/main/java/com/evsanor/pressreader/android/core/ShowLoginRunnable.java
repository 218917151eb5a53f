/*
 * Runs on the UI thread after CheckServicesTask finds no service while offline, and only when the
 * owner is not busy. A silent owner just invokes its retry callback if it has one. Otherwise a
 * connection retry dialog shows the owner's message and done listener.
 */
package com.evsanor.pressreader.android.core;

final class ShowLoginRunnable implements Runnable {

    final CheckServicesTask owner;

    ShowLoginRunnable(CheckServicesTask owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        if (!this.owner.owner.isBusy()) {
            if (this.owner.owner.silent) {
                if (this.owner.owner.retryCallback != null) {
                    this.owner.owner.retryCallback.onRetry();
                    return;
                }
                return;
            }
            ((ConnectionRetryDialog) new ConnectionRetryDialog(this.owner.owner.activity).setCancelListener(new AuthCallback(this)).setDoneListener(this.owner.owner.doneCallback).setMessage(this.owner.owner.message)).showRetryDialog();
        }
    }

}
