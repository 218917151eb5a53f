package com.evsanor.pressreader.android.view;

/**
 * Closes the popup before removing the item's current service.
 */
final class ProfileMenuRemoveAction implements MenuItem2.MenuItemClickListener {
	
	final ProfileMenuItem menuItem;
	
	ProfileMenuRemoveAction(ProfileMenuItem menuItem) {
		this.menuItem = menuItem;
	}

	@Override
	public final void onMenuItemClick(MenuItem2 item, int position) {
		menuItem.popupMenu.d();
		ProfileMenuItem.removeService(menuItem, menuItem.currentService);
	}
}
