/*
 * RxJava scheduler hook that runs Rx computation work on the application's TaskExecutor executor
 * instead of the default computation pool.
 */
package com.evsanor.pressreader.android;

import rx.schedulers.Schedulers;

final class SchedulerStrategy extends rx.plugins.RxJavaSchedulersHook {

    SchedulerStrategy(PressReaderApplication appcontext) {
        appContext = appcontext;
    }

    @Override
    public final rx.Scheduler getComputationScheduler() {
        // Reads the global application instance, not the stored field.
        return Schedulers.from(PressReaderApplication.instance.getTaskExecutor().executor);
    }

    final PressReaderApplication appContext;
}
