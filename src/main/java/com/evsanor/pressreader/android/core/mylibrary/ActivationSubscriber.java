/*
 * Watches the update's stream only for its end. Items are ignored, completion purges stale rows
 * and clears the running flag, and an error clears the flag without purging.
 */
package com.evsanor.pressreader.android.core.mylibrary;

import rx.Subscriber;

/**
 * End of a catalog update started by startCatalogUpdate: once every service has synced its
 * messages, stale statistics rows are purged and the next update may start.
 */
final class ActivationSubscriber extends Subscriber<Object> {
    final MyLibraryCatalog library;

    ActivationSubscriber(MyLibraryCatalog library) {
        this.library = library;
    }

    @Override
    public final void onNext(Object service) {
    }

    @Override
    public final void onCompleted() {
        library.purgeStaleStats();
        MyLibraryCatalog.updateRunning = false;
    }

    @Override
    public final void onError(Throwable e) {
        e.printStackTrace();
        // Clearing the flag on error as well keeps one failed update from blocking every later
        // one.
        MyLibraryCatalog.updateRunning = false;
    }
}
