/*
 * Runnable that resets the feed controller and then calls its refresh, in that order.
 */
package com.evsanor.pressreader.android;

final class NewsfeedRefresher implements Runnable {
    final Newsfeed feed;

    NewsfeedRefresher(Newsfeed newsfeed) {
        feed = newsfeed;
    }

    @Override
    public final void run() {
        feed.feedController.reset();
        feed.feedController.refresh();
    }
}
