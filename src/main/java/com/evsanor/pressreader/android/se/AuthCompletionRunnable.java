/*
 * Posted to the UI thread once the sign-in SDK is initialized; it shows social sign-in using the
 * activity and settings held by its task.
 */
package com.evsanor.pressreader.android.se;

final class AuthCompletionRunnable implements Runnable {
    final AuthTaskRunnable task;

    AuthCompletionRunnable(AuthTaskRunnable task) {
        this.task = task;
    }

    @Override
    public final void run() {
        this.task.authorization.showSocialSignIn(this.task.settings);
    }
}
