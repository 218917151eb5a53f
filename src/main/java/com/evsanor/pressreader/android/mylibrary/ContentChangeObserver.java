/*
 * Content observer that calls onVisibilityChanged(true) on its MyLibraryActionHandler for every
 * change notification it receives. Callbacks arrive on the handler passed in, and any exception is
 * printed and swallowed.
 */
package com.evsanor.pressreader.android.mylibrary;

import android.database.ContentObserver;
import android.os.Handler;

final class ContentChangeObserver extends ContentObserver {
    final MyLibraryActionHandler owner;

    ContentChangeObserver(MyLibraryActionHandler owner, Handler handler) {
        super(handler);
        this.owner = owner;
    }

    @Override
    public final void onChange(boolean selfChange) {
        try {
            this.owner.onVisibilityChanged(true);
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        }
    }
}
