/*
 * Opens the newsfeed menu and queues DrawerScrollRunnable on the main handler to reset the drawer
 * list position.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.MainHandler;

final class NewsfeedScrollRunnable implements Runnable {
    final Newsfeed newsfeed;

    NewsfeedScrollRunnable(Newsfeed newsfeed) {
        this.newsfeed = newsfeed;
    }

    @Override
    public final void run() {
        this.newsfeed.setMenuVisible(true);
        MainHandler.initHandler();
        // The scroll runs 200 ms after the menu is made visible rather than in the same pass.
        MainHandler.handler.postDelayed(new DrawerScrollRunnable(this), 200);
    }
}
