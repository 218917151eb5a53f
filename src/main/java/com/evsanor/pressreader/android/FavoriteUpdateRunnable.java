/*
 * Main-thread step posted by FavoritesUpdateTask when its request fails: it copies the task's
 * constructor flag onto the order's issue, then invalidates the options menu so it redraws.
 */
package com.evsanor.pressreader.android;

final class FavoriteUpdateRunnable implements Runnable {
    final FavoritesUpdateTask task;

    FavoriteUpdateRunnable(FavoritesUpdateTask favoritesUpdateTask) {
        this.task = favoritesUpdateTask;
    }

    @Override
    public final void run() {
        this.task.order.issue.favorite = this.task.favorite;
        this.task.order.supportInvalidateOptionsMenu();
    }
}
