/*
 * Rx mapping function that turns a name into a File under the /mnt/ directory.
 */
package com.evsanor.pressreader.android.core;

import java.io.File;

import rx.functions.Func1;

final class MntFileFunc implements Func1 {

    @Override
    public final Object call(Object obj) {
        return new File("/mnt/", (String) obj);
    }
}
