/*
 * Closes the actions menu, then asks the article controller to show its fonts menu through a
 * TextViewAPI script call. articleView and its controller must already exist.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.view.MenuItem2;

final class FontsMenuCallback implements MenuItem2.MenuItemClickListener {
    final NewspaperView view;

    @Override
    public final void onItemClick(MenuItem2 menuitem2, int i) {
        view.actionsMenu.dismiss();
        view.articleView.getArticleController().runJavaScript("TextViewAPI.ShowFontsMenu()");
    }

    FontsMenuCallback(NewspaperView newspaperview) {
        view = newspaperview;
    }
}
