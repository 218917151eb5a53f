/*
 * Menu action that closes the profile popup menu and then starts the newsfeed activity in Profile
 * view mode from the menu item's context.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;

import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.article2.ArticleHtmlController;
import com.evsanor.pressreader.android.IntentFactory;

final class ProfileMenuLoginAction implements MenuItem2.MenuItemClickListener {
	final ProfileMenuItem menuItem;
	
	ProfileMenuLoginAction(ProfileMenuItem menuItem) {
		this.menuItem = menuItem;
	}
	
	@Override
	public final void onItemClick(MenuItem2 item, int position) {
		// The popup is closed before navigating, so it is not left open over the new screen.
		menuItem.popupMenu.dismiss();
		Context context = menuItem.getContext();
		PressReaderApplication.instance.getIntentFactory();
		context.startActivity(
				IntentFactory.newsfeedIntent(ArticleHtmlController.ViewMode.Profile));
	}
}
