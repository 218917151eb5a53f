/*
 * Opens the profile menu when its view is clicked.
 */
package com.evsanor.pressreader.android.view;

import android.view.View;

final class ProfileMenuClickListener implements View.OnClickListener {

	final ProfileMenuItem menuItem;

	ProfileMenuClickListener(ProfileMenuItem menuItem) {
		this.menuItem = menuItem;
	}

	@Override
	public final void onClick(View v) {
		menuItem.showMenu();
	}

}
