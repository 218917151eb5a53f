/*
 * Customizes the shared accounts screen for this app variant. It supplies its own accounts
 * fragment and title provider. When auto-select is on and the only service is free, it selects
 * that service directly instead of showing the account list. Back presses on the root screen close
 * the activity.
 */
package com.evsanor.pressreader.android.se;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import com.evsanor.pressreader.android.core.Service;
import com.evsanor.pressreader.android.core.ServiceRepository;
import com.evsanor.pressreader.android.R;
import com.evsanor.pressreader.android.se.rss.StringUtils;
import com.evsanor.pressreader.android.view.MenuItem2;

import java.util.List;

public class Accounts extends com.evsanor.pressreader.android.Accounts {
	/**
	 * Accounts list fragment that takes its subscription-update permission and update URL from
	 * this app's settings.
	 */
	public static final class AccountsFragment extends AccountLoader {
		/**
		 * Stores only the service id, under "service_id", in the arguments so the fragment can be
		 * recreated from its Bundle.
		 */
		public static AccountsFragment newInstance(Service service) {
			AccountsFragment accountsFragment = new AccountsFragment();

			Bundle args = new Bundle();
			args.putLong("service_id", service.id);
			accountsFragment.setArguments(args);
			
			return accountsFragment;
		}
		
		@Override
		protected final boolean canUpdateSubscription() {
			return ((AppSettings)GApp.instance.getConfig()).updateSubscriptionEnabled;
		}
		
		@Override
		protected final AccountsOptoutItem createOptoutItem(String sourceName, String targetName, MenuItem2.MenuItemClickListener clickListener) {
			// Passes the two names to the parent in swapped order, target first and source second.
			return super.createOptoutItem(targetName, sourceName, clickListener);
		}

		@Override
		protected final AccountsOptoutItem createOptoutItem(String sourceName, String targetName) {
			// Swaps the names in the same way as the overload with a click listener.
			return super.createOptoutItem(targetName, sourceName);
		}

		@Override
		protected final void onUrlClicked(String url) {
			AppSettings appSettings = (AppSettings)GApp.instance.getConfig();
			String updateSubscriptionUrl = appSettings.webUpdateSubscriptionUrl;
			// A configured web update-subscription URL takes precedence over the clicked URL and
			// is opened with ACTION_VIEW. When it is empty, the parent handles the clicked URL.
			if (!StringUtils.isEmpty(updateSubscriptionUrl)) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(updateSubscriptionUrl));
				startActivity(intent);
			} else {
				super.onUrlClicked(url);
			}
		}
	}
	
	public static final class AccountsTitleProvider extends TitleProvider {

		@Override
		protected final String getAccountTitle() {
			// Replaces the literal "PressReader" in the account title string with the configured
			// app name.
			return getString(R.string.pressreader_account).replace("PressReader", GApp.instance.getConfig().appName);
		}

		@Override
		protected final boolean shouldShowTitle() {
			Service defaultService = ServiceRepository.getDefaultService();
			// The title shows when there is no default service or when the default service is not
			// free.
			return defaultService == null || !defaultService.isFree();
		}
		
	}

	@Override
	protected final AccountLoader createAccountsFragment(Service service) {
		return AccountsFragment.newInstance(service);
	}

	@Override
	protected final TitleProvider createAccountsTitleProvider() {
		return new AccountsTitleProvider();
	}
	
	@Override
	protected final void loadAccounts() {
		List<Service> serviceList = ServiceRepository.getAllServices();
		
		// All three conditions must hold. Example: auto-select on and a single free service
		// selects it; two services, or one paid service, fall through to the normal account list.
		boolean processFreeAccount = isAutoSelect() && (serviceList.size() == 1) &&
				serviceList.get(0).isFree();
		
		if (!processFreeAccount) {
			super.loadAccounts();
		} else {
		    // Activate free accounts
			selectService(serviceList.get(0));
		}
	}
	
	@Override
	protected final void finishAccounts() {
		// Leaving the accounts flow simply closes this activity.
		finish();
	}
	
	@Override
	public void onBackPressed() {
		// On the root screen there is nothing to step back to, so the activity finishes instead of
		// delegating.
		if (rootScreen) {
			finish();
		} else {
			super.onBackPressed();
		}
	}

}
