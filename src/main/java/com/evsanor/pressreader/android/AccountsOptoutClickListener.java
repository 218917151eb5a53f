/*
 * Toggles a service's opt-out when its menu item is clicked. The new value goes onto the item,
 * onto the loader's service and into the "services" preferences under the service key plus
 * "_optout". The account list is then reloaded and the service manager is forced to refresh.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.view.MenuItem2;

final class AccountsOptoutClickListener implements MenuItem2.MenuItemClickListener {
    final Accounts.AccountLoader loader;

    AccountsOptoutClickListener(Accounts.AccountLoader accountLoader) {
        this.loader = accountLoader;
    }

    @Override
    public final void onItemClick(MenuItem2 item, int position) {
        Accounts.AccountsOptoutItem optout = (Accounts.AccountsOptoutItem) item;
        optout.optedOut = !optout.optedOut;
        Service service = this.loader.service;
        // The service flag and the saved preference follow the item's optedOut.
        service.optedOut = optout.optedOut;
        PressReaderApplication.instance.getSharedPreferences("services", 0).edit().putBoolean(service.key + "_optout", optout.optedOut).apply();
        // The reload and the refresh run only after the flag and the preference hold the new
        // value, so both start from it.
        Accounts.AccountLoader.reloadAccounts(this.loader);
        PressReaderApplication.instance.getServiceManager().forceRefresh();
    }
}
