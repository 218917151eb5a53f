/*
 * Gesture handler for the order preview: a tap or pinch starts the download, and horizontal swipes
 * step the selected date through the order's availableDates list, updating both the issue and the
 * date selection.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.core.catalog.FilterState;
import com.evsanor.pressreader.android.view.GestureTouchListener;

final class OrderNavigationListener extends GestureTouchListener {
    final NewOrder order;

    OrderNavigationListener(NewOrder newOrder) {
        super();
        this.order = newOrder;
    }

    @Override
    public final void onTap() {
        this.order.startDownload();
    }

    @Override
    public final void onPinch() {
        this.order.startDownload();
    }

    @Override
    public final void onSwipeRight() {
        // Does nothing when the list is null or empty, or when the current date is not in it.
        if (this.order.availableDates != null && !this.order.availableDates.isEmpty()) {
            int i = 0;
            while (i < this.order.availableDates.size()) {
                FilterState filterState = (FilterState) this.order.availableDates.get(i);
                // Swiping right moves to the next index: with dates [A, B, C] and B selected, C
                // becomes current; with C selected the condition fails and the loop ends with no
                // change. Only the first match that has a following entry is used.
                if (filterState.equals(this.order.orderState.issueDate) && i + 1 < this.order.availableDates.size()) {
                    i++;
                    filterState = (FilterState) this.order.availableDates.get(i);
                    this.order.issue = this.order.issueForDate(filterState);
                    this.order.setSelectedDate(filterState);
                    return;
                }
                i++;
            }
        }
    }

    @Override
    public final void onSwipeLeft() {
        if (this.order.availableDates != null && !this.order.availableDates.isEmpty()) {
            int i = 0;
            while (i < this.order.availableDates.size()) {
                FilterState filterState = (FilterState) this.order.availableDates.get(i);
                // Swiping left moves to the previous index: with B selected in [A, B, C], A
                // becomes current; selecting A leaves things unchanged because i - 1 would be
                // negative.
                if (filterState.equals(this.order.orderState.issueDate) && i - 1 >= 0) {
                    int i2 = i - 1;
                    filterState = (FilterState) this.order.availableDates.get(i2);
                    this.order.issue = this.order.issueForDate(filterState);
                    this.order.setSelectedDate(filterState);
                    return;
                }
                i++;
            }
        }
    }
}
