/*
 * Base for order steps run against an activity. Subclasses implement start, and callers register
 * done, cancel and retry callbacks and a message through chained setters that each return this.
 * fireDone and fireCancel invoke their callback only when one was set, so an unset callback is
 * skipped.
 */
package com.evsanor.pressreader.android.core;

import android.app.Activity;

public abstract class OrderFlow {
    protected final Activity activity;

    /**
     * Stored for subclasses; nothing in this base class invokes it.
     */
    protected RetryCallback retryCallback;
    protected CancelCallback cancelCallback;

    protected String message;
    protected DoneCallback doneCallback;

    public OrderFlow(Activity activity) {
        this.activity = activity;
    }

    public final OrderFlow setCancelListener(CancelCallback cancelCallback) {
        this.cancelCallback = cancelCallback;
        return this;
    }

    public final OrderFlow setDoneListener(DoneCallback doneCallback) {
        this.doneCallback = doneCallback;
        return this;
    }

    public final OrderFlow setMessage(String message) {
        this.message = message;
        return this;
    }

    public final OrderFlow setRetryListener(RetryCallback retryCallback) {
        this.retryCallback = retryCallback;
        return this;
    }

    /**
     * Not final, unlike fireCancel, so subclasses may override it.
     */
    public void fireDone() {
        if (doneCallback != null) {
            doneCallback.onDone();
        }
    }

    protected final void fireCancel() {
        if (cancelCallback != null) {
            cancelCallback.onCancel();
        }
    }

    public abstract void start();

    public interface CancelCallback {
        void onCancel();
    }

    public interface DoneCallback {
        void onDone();
    }

    public interface RetryCallback {
        void onRetry();
    }
}
