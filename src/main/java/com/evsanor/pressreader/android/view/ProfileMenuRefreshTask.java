/*
 * Runnable that refreshes one profile menu item, so the refresh can be posted.
 */
package com.evsanor.pressreader.android.view;

final class ProfileMenuRefreshTask implements Runnable {
	
	final ProfileMenuItem menuItem;

	ProfileMenuRefreshTask(ProfileMenuItem menuItem) {
		this.menuItem = menuItem;
	}

	@Override
	public final void run() {
		menuItem.refresh();
	}
}
