/*
 * A thread pool that keeps the owner's task map pointing at the newest task for each target.
 * Submitting a task cancels whatever task was registered under the same target hash and replaces
 * it. Finishing a task removes that target's entry.
 */
package com.evsanor.pressreader.android.core.graphics;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

final class ResizeExecutor extends ThreadPoolExecutor {
    final ImageLoaderManager owner;

    ResizeExecutor(ImageLoaderManager owner, int corePoolSize, int maximumPoolSize, TimeUnit unit, BlockingQueue<Runnable> workQueue, ThreadFactory threadFactory) {
        super(corePoolSize, maximumPoolSize, 1, unit, workQueue, threadFactory);
        this.owner = owner;
    }

    @Override
    public final void execute(Runnable command) {
        ImageLoaderManager.BaseImageTask task = (ImageLoaderManager.BaseImageTask) command;
        // Every command must be a BaseImageTask, or the cast throws; the earlier task for this
        // target is cancelled before the new one takes its slot.
        owner.cancel(owner.tasks.get(task.targetHashCode()));
        owner.tasks.put(task.targetHashCode(), task);
        super.execute(task);
    }

    @Override
    protected final void afterExecute(Runnable r, Throwable t) {
        ImageLoaderManager.BaseImageTask task = (ImageLoaderManager.BaseImageTask) r;
        owner.tasks.remove(task.targetHashCode());
        super.afterExecute(r, t);
    }
}
