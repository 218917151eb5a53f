package com.evsanor.pressreader.android;

import rx.schedulers.Schedulers;

final class SchedulerStrategy extends rx.e.f {

    SchedulerStrategy(AppContext appcontext) {
        appContext = appcontext;
    }

    @Override
    public final rx.e_2 a() {
        // Routes this Rx scheduler to the app's shared common executor.
        return Schedulers.from(AppContext.instance.getCommonExecutor().executor);
    }

    final AppContext appContext;
}
