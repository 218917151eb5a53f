/*
 * Menu click handler that reloads the account list for the account currently selected in the
 * loader. The clicked item and its position are ignored.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.view.MenuItem2;

final class AccountMenuCallback implements MenuItem2.MenuItemClickListener {
	final Accounts.AccountLoader accounts;
	
    @Override
    public final void onItemClick(MenuItem2 menuitem2, int i) {
        accounts.load(accounts.currentItem.value);
    }

    AccountMenuCallback(Accounts.AccountLoader accountloader) {
        accounts = accountloader;
    }
}
