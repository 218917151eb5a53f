/*
 * Task for the task executor, named by its constructor string, whose run calls
 * Subscription.syncFromServer. It keeps a reference to the load task that submitted it.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.Subscription;
import com.evsanor.pressreader.android.core.TaskExecutor;

final class LocalStoreReloadTask extends TaskExecutor.Task {

    final LocalStoreLoadTask task;

    LocalStoreReloadTask(LocalStoreLoadTask loadTask, String s) {
        super(s);
        task = loadTask;
    }

    @Override
    public final void run() {
        Subscription.syncFromServer();
    }
}
