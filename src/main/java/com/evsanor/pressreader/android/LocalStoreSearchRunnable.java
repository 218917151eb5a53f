/*
 * Delayed step posted by the search listener: it focuses the local store's top view through the
 * listener's localStore reference.
 */
package com.evsanor.pressreader.android;

final class LocalStoreSearchRunnable implements Runnable {

    final LocalStoreSearchListener listener;

    LocalStoreSearchRunnable(LocalStoreSearchListener localStoreSearchListener) {
        listener = localStoreSearchListener;
    }

    @Override
    public final void run() {
        listener.localStore.focusTopView();
    }
}
