package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.view.MenuItemView;

final class IssueMenuListener implements MenuItemView.OnItemClickListener {
    final Newsfeed newsfeed;

    IssueMenuListener(Newsfeed newsfeed) {
        this.newsfeed = newsfeed;
    }

    @Override
    public final void onItemClick(MenuItemView menuItemView, int i) {
        this.newsfeed.menuPopup.dismiss();
        // The menu closes before the script shows the issue menu.
        this.newsfeed.articleView.getArticleController().evaluateScript("TextViewAPI.ShowIssueMenu()");
    }
}
