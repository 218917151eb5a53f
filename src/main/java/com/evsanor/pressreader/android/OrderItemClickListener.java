/*
 * Click handler for related issue tiles: it switches the order screen to the tapped publication
 * or, for the same title, just selects its date, then scrolls the page to the top.
 */
package com.evsanor.pressreader.android;

import android.view.View;

import com.evsanor.pressreader.android.core.catalog.FilterState;
import com.evsanor.pressreader.android.core.catalog.Publication;

final class OrderItemClickListener implements View.OnClickListener {
    final NewOrder order;

    OrderItemClickListener(NewOrder newOrder) {
        this.order = newOrder;
    }

    @Override
    public final void onClick(View view) {
        // The clicked view's tag must hold a Publication.
        this.order.issue = (Publication) view.getTag();
        // Same cid as the current order: only the date changes, so order data is not reloaded.
        if (this.order.issue.cid.equals(this.order.orderState.issueCode)) {
            this.order.selectDate(this.order.issue.issueDate);
        } else {
            this.order.orderState.issueCode = this.order.issue.cid;
            this.order.orderState.issueDate = new FilterState(this.order.issue);
            // Clearing the dates makes swipe navigation a no-op until the list is set again.
            this.order.availableDates = null;
            this.order.bindViews();
            this.order.loadOrderData();
        }
        // The large landscape scroll view is tried first, then the regular one; a layout with
        // neither skips the scroll.
        View findViewById = this.order.findViewById(R.id.scrollViewLargeLand);
        if (findViewById == null) {
            findViewById = this.order.findViewById(R.id.scrollView);
        }
        if (findViewById != null) {
            findViewById.scrollTo(0, 0);
        }
    }
}
