/*
 * Delayed step posted by NewsfeedScrollRunnable that scrolls the newsfeed drawer's menu list back
 * to its first row.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.view.DrawerLayoutEx;

final class DrawerScrollRunnable implements Runnable {
    final NewsfeedScrollRunnable parent;

    DrawerScrollRunnable(NewsfeedScrollRunnable newsfeedScrollRunnable) {
        this.parent = newsfeedScrollRunnable;
    }

    @Override
    public final void run() {
        DrawerLayoutEx drawerLayoutEx = this.parent.newsfeed.drawerLayout;
        // Any throwable from the scroll is only printed, so it does not propagate to the handler
        // that ran this message.
        try {
            drawerLayoutEx.menuList.smoothScrollToPosition(0);
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }
}
