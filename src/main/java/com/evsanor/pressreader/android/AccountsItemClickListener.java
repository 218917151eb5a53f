/*
 * Opens the subscriptions screen for the account loader's current service when a menu item is
 * clicked. It swaps that screen into the fragment container as a new back-stack entry. If the
 * loader has no service, the click does nothing. The clicked item and its position are never read,
 * so every item in the menu leads to the same screen.
 */
package com.evsanor.pressreader.android;

import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;

import com.evsanor.pressreader.android.Accounts.AccountLoader;
import com.evsanor.pressreader.android.settings.SubscriptionsFragment;
import com.evsanor.pressreader.android.view.MenuItem2;
import com.evsanor.pressreader.android.view.MenuItem2.MenuItemClickListener;

final class AccountsItemClickListener implements MenuItemClickListener {
	final AccountLoader accountsFragment;

	AccountsItemClickListener(AccountLoader accountsFragment) {
		this.accountsFragment = accountsFragment;
	}

	@Override
	public final void onItemClick(MenuItem2 item, int position) {
		// Without a service there is no id to pass, so the click is dropped rather than opening an
		// empty screen.
		if (accountsFragment.service != null) {
			int targetTransaction = R.string.pref_autodelivery;
			SubscriptionsFragment subscriptions = new SubscriptionsFragment();
			Bundle bundle = new Bundle();

			// SubscriptionsFragment reads which service to list from this "service_id" argument.
			bundle.putLong("service_id", accountsFragment.service.id);
			subscriptions.setArguments(bundle);

			// Pops the current back-stack entry before adding the new one, so the back stack does
			// not grow on each click.
			accountsFragment.getActivity().getSupportFragmentManager().popBackStack();
			FragmentTransaction transaction = accountsFragment.getActivity().getSupportFragmentManager()
					.beginTransaction()
					.replace(R.id.fragment_container, subscriptions)
					.setBreadCrumbTitle(targetTransaction);

			// With a null name, the entry can only be popped by position, not by a tag.
			transaction.addToBackStack((String) null);
			transaction.commit();
		}
	}
}
