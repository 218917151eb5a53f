/*
 * SAX end-text listener, registered by FavoritesUpdateTask on the response's cid element, that
 * marks each received CID as a favorite in the local newspaper store for the order's current
 * service.
 */
package com.evsanor.pressreader.android;

import android.sax.EndTextElementListener;

import com.evsanor.pressreader.android.core.catalog.database.NewspaperDao;

final class FavoriteCidListener implements EndTextElementListener {
    final FavoritesUpdateTask task;

    FavoriteCidListener(FavoritesUpdateTask favoritesUpdateTask) {
        this.task = favoritesUpdateTask;
    }

    @Override
    public final void end(String str) {
        PressReaderApplication.instance.getNewspaperDao();
        // The flag is fixed at true; the element's text is the only input that varies between
        // calls.
        NewspaperDao.setFavorite(str, this.task.order.orderState.service, true);
    }
}
