/*
 * Menu action that dismisses the profile popup and opens the settings screen. It uses the intent
 * factory's settings intent and the menu item's context.
 */
package com.evsanor.pressreader.android.view;

import com.evsanor.pressreader.android.PressReaderApplication;

final class ProfileMenuSettingsAction implements MenuItem2.MenuItemClickListener {
	final ProfileMenuItem menuItem;
	
	ProfileMenuSettingsAction(ProfileMenuItem profileMenuItem) {
		this.menuItem = profileMenuItem;
	}

	@Override
	public final void onItemClick(MenuItem2 item, int position) {
		menuItem.popupMenu.dismiss();
		menuItem.getContext().startActivity(
				PressReaderApplication.instance.getIntentFactory().settingsIntent());
	}
}
