/*
 * Rx action that records a File's absolute path in the shared holder; a null file leaves the
 * holder's value untouched.
 */
package com.evsanor.pressreader.android.core;

import java.io.File;

import rx.functions.Action1;

final class PathSetter implements Action1 {

    final ValueHolder holder;

    PathSetter(ValueHolder holder) {
        this.holder = holder;
    }

    @Override
    public final void call(Object obj) {
        File file = (File) obj;
        if (file != null) {
            this.holder.value = file.getAbsolutePath();
        }
    }

}
