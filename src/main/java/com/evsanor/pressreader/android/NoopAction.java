/*
 * Rx Action1 whose call ignores its argument, filling an action slot with no effect.
 */
package com.evsanor.pressreader.android;

import rx.functions.Action1;

final class NoopAction implements Action1 {

    NoopAction(PressReaderApplication appcontext) {
        appContext = appcontext;
    }

    @Override
    public final void call(Object obj) {

    }

    final PressReaderApplication appContext;
}
