/*
 * View click handler that forwards a click on one account row to the item's own listener, passing
 * the item and the row position it was built with.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class AccountItemClickListener
    implements android.view.View.OnClickListener
{
    final int position;
    final Accounts.AccountsOptoutItem account;
    final Accounts.AccountsOptoutItem.ItemHolder holder;

    AccountItemClickListener(Accounts.AccountsOptoutItem.ItemHolder itemholder, Accounts.AccountsOptoutItem accountsoptoutitem, int i)
    {
        super();
        holder = itemholder;
        account = accountsoptoutitem;
        position = i;
    }

    public final void onClick(View view)
    {
        // The position is fixed when the listener is created, so a row that is reused for another
        // position needs a new listener.
        account.listener.onItemClick(account, position);
    }
}
