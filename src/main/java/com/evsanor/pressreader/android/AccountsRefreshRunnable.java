/*
 * Runnable that, unless the Accounts activity is finishing, calls refresh(false) on its accounts
 * view and rebuilds the options menu.
 */
package com.evsanor.pressreader.android;

final class AccountsRefreshRunnable implements Runnable {

    AccountsRefreshRunnable(Accounts owner) {
        accounts = owner;
    }

    @Override
    public final void run() {
        if(!accounts.isFinishing()) {
            // The view may still be null, and then only the menu is rebuilt.
            if(accounts.accountsView != null)
                accounts.accountsView.refresh(false);
            accounts.supportInvalidateOptionsMenu();
        }
    }

    final Accounts accounts;
}
