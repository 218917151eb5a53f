/*
 * Pairs with the Cancel listener through the shared flag. Retry sets the flag but never resets it,
 * and the dialog closes on its own as an AlertDialog button normally does.
 */
package com.evsanor.pressreader.android.core;

import android.content.DialogInterface;

/**
 * Retry button of the connection-error dialog; restarts authentication with the same credentials
 * and bundle.
 */
final class ServiceNameRetryClickListener implements DialogInterface.OnClickListener {
    ServiceNameRetryClickListener(final ServiceNameFetchTask task, final ValueHolder<Boolean> cancelled) {
        super();
        this.task = task;
        this.cancelled = cancelled;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        // Skipped if the activity is finishing or either button already fired, so only one retry
        // is started.
        if (!task.owner.activity.isFinishing() && !cancelled.value.booleanValue()) {
            cancelled.value = Boolean.valueOf(true);
            // Reuses the fields stored in the fetch task, so the new attempt sends the same user
            // name, password, client name and bundle as the failed one.
            task.owner.authenticate(task.userName, task.password, task.clientName, task.bundle);
        }
    }

    private final ServiceNameFetchTask task;
    private final ValueHolder<Boolean> cancelled;
}
