/*
 * Newsfeed popup item handler that closes the popup and asks the article page's script to show its
 * fonts menu.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.view.MenuItem2;

final class FontsMenuListener implements MenuItem2.MenuItemClickListener {
    final Newsfeed newsfeed;

    FontsMenuListener(Newsfeed newsfeed) {
        this.newsfeed = newsfeed;
    }

    @Override
    public final void onItemClick(MenuItem2 menuItemView, int i) {
        // Dismissing first means the popup closes even if the script call then throws.
        this.newsfeed.menuPopup.dismiss();
        this.newsfeed.articleView.getArticleController().runJavaScript("TextViewAPI.ShowFontsMenu()");
    }
}
