package com.evsanor.pressreader.android;

import rx.b.b;

final class NoopAction implements b {

    NoopAction(AppContext appcontext) {
        appContext = appcontext;
    }

    @Override
    public final void call(Object obj) {

    }

    final AppContext appContext;
}
