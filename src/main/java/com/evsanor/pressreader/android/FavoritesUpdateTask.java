/*
 * Background task that sends the order issue's current favorite flag through a manage-favorites
 * request, records each cid in the response as a favorite locally, then saves the flag for the
 * issue itself. If any step throws, the error is printed and FavoriteUpdateRunnable is posted to
 * the main thread to apply the flag given at construction and refresh the menu. Shared state is
 * the NewOrder's issue and orderState, read here on the worker thread.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.HttpRequestHelper;
import com.evsanor.pressreader.android.core.MainHandler;
import com.evsanor.pressreader.android.core.TaskExecutor;
import com.evsanor.pressreader.android.core.catalog.database.NewspaperDao;

final class FavoritesUpdateTask extends TaskExecutor.Task {
    final boolean favorite;
    final NewOrder order;

    FavoritesUpdateTask(NewOrder newOrder, String str, boolean z) {
        super(str);
        this.order = newOrder;
        this.favorite = z;
    }

    @Override
    public final void run() {
        try {
            // The sent value is read from order.issue.favorite when the task runs, not from the
            // constructor flag; e.g. code "abc" with favorite on gives
            // "<CID>abc</CID><add-favorites>1</add-favorites>".
            String format = String.format("<CID>%s</CID><add-favorites>%s</add-favorites>", new Object[]{this.order.orderState.issueCode, this.order.issue.favorite ? "1" : "0"});
            HttpRequestHelper httpRequestHelper = new HttpRequestHelper("manage-favorites");
            httpRequestHelper.extraXml = format;
            // The listener must be attached before execute so cid elements are seen while the
            // response is parsed.
            httpRequestHelper.responseElement.getChild("cid").setEndTextElementListener(new FavoriteCidListener(this));
            httpRequestHelper.execute(this.order.orderState.service);
            PressReaderApplication.instance.getNewspaperDao();
            // Reached only if execute did not throw, so the local flag is written only after the
            // request completes.
            NewspaperDao.setFavorite(this.order.orderState.issueCode, this.order.orderState.service, this.order.issue.favorite);
        } catch (Throwable th) {
            th.printStackTrace();
            // restore the previous favorite state on the main thread
            MainHandler.initHandler();
            MainHandler.handler.post(new FavoriteUpdateRunnable(this));
        }
    }
}
