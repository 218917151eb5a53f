/*
 * Handles a click on an account menu item by starting a HotzoneStatusTask for that item on the
 * shared AsyncTask thread pool, so the click handler returns at once.
 */
package com.evsanor.pressreader.android;

import android.os.AsyncTask;

import com.evsanor.pressreader.android.view.MenuItem2;

final class AccountsSwitchListener implements MenuItem2.MenuItemClickListener {
    final Accounts.AccountLoader loader;

    AccountsSwitchListener(Accounts.AccountLoader accountLoader) {
        this.loader = accountLoader;
    }

    @Override
    public final void onItemClick(MenuItem2 item, int position) {
        new HotzoneStatusTask(this, item).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new Void[0]);
    }
}
