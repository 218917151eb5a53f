/*
 * Shows the main menu in the article HTML view by script. It then takes focus off the search view,
 * closes its suggestion drop-down and collapses it.
 */
package com.evsanor.pressreader.android;

import android.view.View;

final class MainMenuClickListener implements View.OnClickListener {
    final Newsfeed feed;

    MainMenuClickListener(Newsfeed newsfeed) {
        feed = newsfeed;
    }

    @Override
    public final void onClick(View view) {
        feed.articleHtmlView.getArticleController().runJavaScript("TextViewAPI.ShowMainMenu()");
        feed.searchView.clearFocus();
        feed.searchView.searchText.dismissDropDown();
        feed.searchView.onActionViewCollapsed();
    }
}
