/*
 * Runnable that starts the order's loadIssueTask on AsyncTask's thread pool executor.
 */
package com.evsanor.pressreader.android;

import android.os.AsyncTask;

final class OrderTaskStarter implements Runnable {
    final NewOrder order;

    OrderTaskStarter(NewOrder newOrder) {
        this.order = newOrder;
    }

    @Override
    public final void run() {
        // The pool runs it in parallel with other AsyncTasks; an AsyncTask can execute only once,
        // so a second run throws IllegalStateException.
        this.order.loadIssueTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
