/*
 * A thread pool that drops TaskExecutor tasks already flagged as cancelled when they reach
 * execute; everything else behaves as in ThreadPoolExecutor.
 */
package com.evsanor.pressreader.android.core;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class CancellableThreadPoolExecutor extends ThreadPoolExecutor {

    final TaskExecutor owner;

    CancellableThreadPoolExecutor(TaskExecutor owner, int count, int size, TimeUnit timeUnit, BlockingQueue queue, ThreadFactory factory) {
        // Idle threads above the core count are kept alive for one unit of the given time unit.
        super(count, size, 1L, timeUnit, queue, factory);
        this.owner = owner;
    }

    @Override
    protected final void beforeExecute(Thread thread, Runnable task) {
        super.beforeExecute(thread, task);
    }

    // Tasks cancelled before submission are never queued.
    @Override
    public final void execute(Runnable command) {
        // Runnables that are not Tasks always pass through, and a task cancelled after it was
        // queued is not filtered here.
        if (!(command instanceof TaskExecutor.Task) || !((TaskExecutor.Task) command).cancelled.get()) {
            super.execute(command);
        }
    }

    @Override
    protected final void afterExecute(Runnable runnable, Throwable throwable) {
        super.afterExecute(runnable, throwable);
    }
}
