/*
 * Runnable that refreshes the store and then reloads its data, in that order.
 */
package com.evsanor.pressreader.android;

final class RefreshRunnable implements Runnable {
    final LocalStore store;

    RefreshRunnable(LocalStore store) {
        this.store = store;
    }

    @Override
    public final void run()
    {
        store.refresh();
        store.reloadData();
    }
}
