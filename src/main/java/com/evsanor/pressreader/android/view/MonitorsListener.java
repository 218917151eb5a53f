/*
 * Menu click handler that passes ArticleHtmlController.ViewMode.Monitors to the static
 * IntentFactory.newsfeedIntent and starts the resulting intent through the drawer.
 */
package com.evsanor.pressreader.android.view;

import android.content.Intent;

import com.evsanor.pressreader.android.IntentFactory;
import com.evsanor.pressreader.android.PressReaderApplication;
import com.evsanor.pressreader.android.article2.ArticleHtmlController;

final class MonitorsListener implements MenuItem2.MenuItemClickListener {

    final DrawerLayoutEx drawer;
    
    MonitorsListener(DrawerLayoutEx drawer_) {
        drawer = drawer_;
    }
    
    @Override
    public final void onItemClick(MenuItem2 menuItem, int position) {
        PressReaderApplication.instance.getIntentFactory();
        // Only the mode differs from the Bookmarks and TopNews handlers.
        Intent intent = IntentFactory.newsfeedIntent(ArticleHtmlController.ViewMode.Monitors);
        drawer.startIntent(intent);
    }
    
}
