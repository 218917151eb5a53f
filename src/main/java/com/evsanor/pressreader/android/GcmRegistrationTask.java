package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.gcm.GcmRegistrar;

final class GcmRegistrationTask extends TaskExecutor.Task {

    GcmRegistrationTask(final AppContext appcontext, String name) {
        super(name);
        appContext = appcontext;
    }

    @Override
    public final void run() {
        new GcmRegistrar();
        // Runs in the background at startup and registers this device for push messages.
        GcmRegistrar.register();
    }

    final AppContext appContext;
}
