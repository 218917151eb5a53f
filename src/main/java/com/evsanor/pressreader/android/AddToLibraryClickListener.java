/*
 * Click handler that passes a store publication, together with the view's My Library group item,
 * to the order screen's library callback and then redraws the view.
 */
package com.evsanor.pressreader.android;

import android.view.View;

import com.evsanor.pressreader.android.core.catalog.Publication;
import com.evsanor.pressreader.android.localstore.LocalStoreNewspaperView;

final class AddToLibraryClickListener implements View.OnClickListener {
    final LocalStoreNewspaperView view;
    final Publication item;
    final NewOrder order;

    AddToLibraryClickListener(NewOrder newOrder, LocalStoreNewspaperView localStoreNewspaperView, Publication publication) {
        this.order = newOrder;
        this.view = localStoreNewspaperView;
        this.item = publication;
    }

    @Override
    public final void onClick(View view) {
        // Hands the publication to the library actions, as NewOrder.addToLibrary does for the issue.
        this.order.downloadedIssues.callback.openIssue(this.view.getMyLibraryGroupItem(), this.item);
        // Invalidate runs only after the callback has returned, so the redraw happens after
        // whatever the callback changed.
        this.view.invalidate();
    }
}
