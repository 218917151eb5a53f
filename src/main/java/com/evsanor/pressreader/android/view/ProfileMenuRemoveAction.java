/*
 * Menu action that closes the popup and then asks for sign-out confirmation for the service the
 * menu currently shows.
 */
package com.evsanor.pressreader.android.view;

final class ProfileMenuRemoveAction implements MenuItem2.MenuItemClickListener {
	
	final ProfileMenuItem menuItem;
	
	ProfileMenuRemoveAction(ProfileMenuItem menuItem) {
		this.menuItem = menuItem;
	}

	@Override
	public final void onItemClick(MenuItem2 item, int position) {
		menuItem.popupMenu.dismiss();
		ProfileMenuItem.confirmSignOut(menuItem, menuItem.currentService);
	}
}
