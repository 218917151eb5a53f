/*
 * Rx mapping function that turns a name into a File under the /storage/ directory.
 */
package com.evsanor.pressreader.android.core;

import java.io.File;

import rx.functions.Func1;

final class StorageFileFunc implements Func1 {

    @Override
    public final Object call(Object obj) {
        return new File("/storage/", (String) obj);
    }
}
