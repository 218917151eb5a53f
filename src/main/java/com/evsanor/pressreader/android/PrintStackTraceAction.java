package com.evsanor.pressreader.android;

import rx.b.b;

final class PrintStackTraceAction implements b {

    PrintStackTraceAction(AppContext appcontext) {
        appContext = appcontext;
    }

    @Override
    public final void call(Object obj) {
        ((Throwable)obj).printStackTrace();
    }

    final AppContext appContext;
}
