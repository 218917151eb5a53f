/*
 * Click listener holding one Accounts.AccountLoader; each click passes that stored loader to the
 * static Accounts.AccountLoader.reload, whatever view was clicked.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class AccountsClickListener implements View.OnClickListener {

    final Accounts.AccountLoader item;

    AccountsClickListener(Accounts.AccountLoader accountLoader) {
        item = accountLoader;
    }

    @Override
    public final void onClick(View view) {
        Accounts.AccountLoader.reload(item);
    }
}
