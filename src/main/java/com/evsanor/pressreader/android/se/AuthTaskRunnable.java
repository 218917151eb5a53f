/*
 * Background task that initializes Janrain Engage for the Authorization activity and stores the
 * instance on its janrainEngage field, with a JanrainLoginListener feeding the activity's handler.
 */
package com.evsanor.pressreader.android.se;

import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.se.social.JanrainLoginListener;

final class AuthTaskRunnable extends TaskExecutor.Task {
    final Authorization authorization;
    final AppSettings settings;

    AuthTaskRunnable(Authorization authorization, String name, AppSettings settings) {
        super(name);
        this.authorization = authorization;
        this.settings = settings;
    }

    @Override
    public final void run() {
        this.authorization.janrainEngage = com.janrain.android.engage.JREngage.initInstance(this.authorization, this.settings.janrainAppId, this.settings.janrainTokenUrl, new JanrainLoginListener(this.authorization.handler));
        // Posted only after that assignment, so showSocialSignIn runs on the UI thread with
        // janrainEngage already set.
        this.authorization.runOnUiThread(new AuthCompletionRunnable(this));
    }
}
