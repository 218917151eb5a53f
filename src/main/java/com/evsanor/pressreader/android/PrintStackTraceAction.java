/*
 * Rx Action1 that casts its argument to Throwable and prints the stack trace; any other argument
 * type throws ClassCastException.
 */
package com.evsanor.pressreader.android;

import rx.functions.Action1;

final class PrintStackTraceAction implements Action1 {

    PrintStackTraceAction(PressReaderApplication appcontext) {
        appContext = appcontext;
    }

    @Override
    public final void call(Object obj) {
        ((Throwable)obj).printStackTrace();
    }

    final PressReaderApplication appContext;
}
