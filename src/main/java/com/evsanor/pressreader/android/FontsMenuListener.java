package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.view.MenuItemView;

final class FontsMenuListener implements MenuItemView.OnItemClickListener {
    final Newsfeed newsfeed;

    FontsMenuListener(Newsfeed newsfeed) {
        this.newsfeed = newsfeed;
    }

    @Override
    public final void onItemClick(MenuItemView menuItemView, int i) {
        this.newsfeed.menuPopup.dismiss();
        // The menu closes before the script asks the article view to show its fonts menu.
        this.newsfeed.articleView.getArticleController().evaluateScript("TextViewAPI.ShowFontsMenu()");
    }
}
