/*
 * Menu click handler that starts adding a new account in the hosting Accounts activity, whatever
 * item or position was clicked.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.view.MenuItem2;

final class AccountDialogCallback
    implements MenuItem2.MenuItemClickListener
{
    final Accounts.AccountListFragment fragment;

    AccountDialogCallback(Accounts.AccountListFragment accountlistfragment)
    {
        super();
        fragment = accountlistfragment;
    }

    public final void onItemClick(MenuItem2 menuitem2, int i)
    {
        // The fragment must be attached to an Accounts activity, because getActivity() is cast
        // directly; the second argument is passed as null.
        Accounts.addAccount((Accounts)fragment.getActivity(), null);
    }
}
