/*
 * Timer task that refreshes the store on the Timer's own thread, without reloading data.
 */
package com.evsanor.pressreader.android;

import java.util.TimerTask;

final class RefreshTimerTask extends TimerTask {

    final LocalStore store;

    RefreshTimerTask(LocalStore store) {
        this.store = store;
    }

    @Override
    public final void run()
    {
        store.refresh();
    }
}
