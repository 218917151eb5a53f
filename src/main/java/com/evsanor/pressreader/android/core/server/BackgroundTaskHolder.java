/*
 * Keeps one shared static task reference; assigning a new task only replaces the reference, and
 * cancelling the old one is up to the caller.
 */
package com.evsanor.pressreader.android.core.server;

import com.evsanor.pressreader.android.core.TaskExecutor;

/**
 * The one long background job (moving the library) that a newer one cancels.
 */
public final class BackgroundTaskHolder {
    public static TaskExecutor.Task currentTask;

    private BackgroundTaskHolder() {
    }
}
