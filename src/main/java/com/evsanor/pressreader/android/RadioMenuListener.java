package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.view.MenuItemView;

final class RadioMenuListener implements MenuItemView.OnItemClickListener {
    final Newsfeed newsfeed;

    RadioMenuListener(Newsfeed newsfeed) {
        this.newsfeed = newsfeed;
    }

    @Override
    public final void onItemClick(MenuItemView menuItemView, int i) {
        this.newsfeed.menuPopup.dismiss();
        // The menu closes before the script opens the radio view.
        this.newsfeed.articleView.getArticleController().evaluateScript("TextViewAPI.showRadioView()");
    }
}
