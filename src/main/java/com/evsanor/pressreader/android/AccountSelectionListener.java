/*
 * Menu click handler that stores the clicked position as the fragment's selection and then reports
 * the service it was created for to the Accounts activity.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.view.MenuItem2;

final class AccountSelectionListener
    implements MenuItem2.MenuItemClickListener
{
    final Accounts.AccountListFragment fragment;
    final Service service;

    AccountSelectionListener(Accounts.AccountListFragment accountlistfragment, Service service1)
    {
        super();
        fragment = accountlistfragment;
        service = service1;
    }

    public final void onItemClick(MenuItem2 menuitem2, int i)
    {
        // Selection is stored before onServiceChanged runs, and the service passed on is always
        // the one given to the constructor.
        fragment.onItemSelected(fragment.selectedAccount, i);
        ((Accounts)fragment.getActivity()).onServiceChanged(service);
    }
}
