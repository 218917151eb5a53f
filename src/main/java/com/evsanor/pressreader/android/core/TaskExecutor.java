/*
 * Named thread pool for background Task objects. By default it builds a
 * CancellableThreadPoolExecutor with a bounded queue and named, non-daemon, normal-priority
 * threads. submit swallows rejection, and cancel flags a task and pulls it from the queue.
 */
package com.evsanor.pressreader.android.core;

import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

public class TaskExecutor {

    public static final int processorCount = Runtime.getRuntime().availableProcessors();
    public final String name;
    public ThreadPoolExecutor executor;

    public TaskExecutor(String name) {
        // Sizes scale with processors: with 4 processors the pool has 9 core and 17 maximum
        // threads.
        this(name, 1 + processorCount * 2, 1 + processorCount * 4);
    }

    public TaskExecutor(String name, ThreadPoolExecutor e) {
        this.name = name;
        this.executor = e;
    }

    public TaskExecutor(String name, int count, int size) {
        this.name = name;
        this.executor = new CancellableThreadPoolExecutor(this, count, size, TimeUnit.SECONDS, newQueue(), new NamedThreadFactory(this.name));
    }

    public static LinkedBlockingQueue<Runnable> newQueue() {
        // With this bounded queue, extra threads beyond the core count are added only once 128
        // tasks wait. execute is rejected when the queue and maximum threads are both full.
        return new LinkedBlockingQueue<Runnable>(128);
    }

    public final void submit(Task task) {
        try {
            executor.execute(task);
        }
        catch (RejectedExecutionException e) {
            // A rejected task is printed and dropped without telling the caller.
            e.printStackTrace();
        }
    }

    public void shutdown() {
        executor.shutdown();
    }

    public final void cancel(Task task) {
        if (task != null) {
            // A running task is not stopped and must check cancelled itself; remove only takes
            // tasks still waiting in the queue.
            task.cancel();
            executor.remove(task);
        }
    }

    public static final class NamedThreadFactory implements ThreadFactory {

        private final AtomicInteger threadNumber = new AtomicInteger(1);
        private final String namePrefix;

        public NamedThreadFactory(String name) {
            this.namePrefix = name + "-thread-";
        }

        @Override
        public final Thread newThread(Runnable task) {
            // Threads are numbered from 1 per factory, so an executor named io gets io-thread-1,
            // io-thread-2 and so on.
            final Thread thread = new Thread(task, this.namePrefix + this.threadNumber.getAndIncrement());
            if (thread.isDaemon()) {
                thread.setDaemon(false);
            }
            // New threads inherit daemon status and priority from their creator; these resets give
            // every pool thread non-daemon status and NORM_PRIORITY.
            if (thread.getPriority() != 5) {
                thread.setPriority(5);
            }
            return thread;
        }
    }

    public static abstract class Task implements Runnable {

        public final String taskName;
        public long createdAt;
        public final AtomicBoolean cancelled = new AtomicBoolean();

        public Task(String name) {
            this.taskName = name;
            createdAt = System.currentTimeMillis();
        }

        public void cancel() {
            this.cancelled.set(true);
        }
    }

}
