package com.evsanor.pressreader.android.view;

/**
 * Closes the popup before removing the item's current service.
 */
final class ProfileMenuRemoveAction implements MenuItem.MenuItemClickListener {
	
	final ProfileMenuItem menuItem;
	
	ProfileMenuRemoveAction(ProfileMenuItem menuItem) {
		this.menuItem = menuItem;
	}

	@Override
	public final void onMenuItemClick(MenuItem item, int position) {
		menuItem.popupMenu.d();
		ProfileMenuItem.removeService(menuItem, menuItem.currentService);
	}
}
