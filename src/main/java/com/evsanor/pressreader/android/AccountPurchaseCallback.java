/*
 * Menu click handler that opens the account-creation screen built by the intent factory and then
 * finishes the activity hosting the account list.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.view.MenuItem2;

final class AccountPurchaseCallback
    implements com.evsanor.pressreader.android.view.MenuItem2.MenuItemClickListener
{
    final Accounts.AccountListFragment fragment;

    AccountPurchaseCallback(Accounts.AccountListFragment accountlistfragment)
    {
        super();
        fragment = accountlistfragment;
    }

    public final void onItemClick(MenuItem2 menuitem2, int i)
    {
        fragment.startActivity(PressReaderApplication.instance.getIntentFactory().createAccountActivityIntent());
        // Finishing after startActivity keeps the account list from staying on the back stack
        // beneath the new screen.
        fragment.getActivity().finish();
    }
}
