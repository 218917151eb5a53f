/*
 * Rx mapping function that takes a File and returns whether it exists, as a Boolean.
 */
package com.evsanor.pressreader.android.core;

import java.io.File;

import rx.functions.Func1;

final class FileExistsFunc implements Func1 {

    @Override
    public final Object call(Object obj) {
        return ((File) obj).exists();
    }

}
