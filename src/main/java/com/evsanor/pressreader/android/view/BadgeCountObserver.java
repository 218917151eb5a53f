/*
 * Content observer that recounts incomplete library items on each change and shows the count as
 * the downloaded menu item's subtitle, then redraws the drawer list.
 */
package com.evsanor.pressreader.android.view;

import android.database.ContentObserver;
import android.os.Handler;

import com.evsanor.pressreader.android.PressReaderApplication;

final class BadgeCountObserver extends ContentObserver {

    final DrawerLayoutEx drawer;
    
    BadgeCountObserver(DrawerLayoutEx drawer_, Handler handler) {
        super(handler);
        drawer = drawer_;
    }
    
    @Override
    public final void onChange(boolean selfChange) {
        String countString = null;
        int count = PressReaderApplication.instance.getLibrary().countIncompleteItems();
        // A count of zero or less leaves the subtitle null, so no badge text shows. For example, 3
        // becomes "3".
        if (count > 0) {
            countString = String.format("%d", count);
        }
        if (drawer.downloadedItem != null) {
            drawer.downloadedItem.subtitle = countString;
        }
        drawer.getAdapter().notifyDataSetChanged();
    }
    
}
