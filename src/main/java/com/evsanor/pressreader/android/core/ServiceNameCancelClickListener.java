/*
 * Shares a ValueHolder flag with the Retry listener, and whichever button acts first sets it. The
 * flag's value must be non-null before either button is clicked.
 */
package com.evsanor.pressreader.android.core;

import android.content.DialogInterface;

/**
 * Cancel button of the connection-error dialog; tells the owner that sign-in was abandoned.
 */
final class ServiceNameCancelClickListener implements DialogInterface.OnClickListener {
    ServiceNameCancelClickListener(final ServiceNameFetchTask task, final ValueHolder<Boolean> cancelled) {
        super();
        this.task = task;
        this.cancelled = cancelled;
    }

    public final void onClick(final DialogInterface dialog, final int which) {
        // The shared flag stops a second tap, or a tap after Retry, from notifying the owner
        // twice.
        if (!task.owner.activity.isFinishing() && !cancelled.value.booleanValue()) {
            cancelled.value = Boolean.valueOf(true);
            // Uses cancel rather than dismiss, so any cancel listener on the dialog also runs
            // before the owner is told.
            dialog.cancel();
            task.owner.fireCancel();
        }
    }

    private final ServiceNameFetchTask task;
    private final ValueHolder<Boolean> cancelled;
}
