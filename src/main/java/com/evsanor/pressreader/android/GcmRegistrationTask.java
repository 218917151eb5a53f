/*
 * Named TaskExecutor task whose run triggers GCM push registration through the static
 * GcmRegistration.register call.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.gcm.GcmRegistration;

final class GcmRegistrationTask extends TaskExecutor.Task {

    GcmRegistrationTask(final PressReaderApplication appcontext, String name) {
        // The name is handed to the Task superclass.
        super(name);
        appContext = appcontext;
    }

    @Override
    public final void run() {
        new GcmRegistration();
        GcmRegistration.register();
    }

    final PressReaderApplication appContext;
}
