/*
 * Applies a calendar choice: the Apply button closes the popup and marks the anchor row selected
 * with the calendar's chosen date.
 */
package com.evsanor.pressreader.android.ui.view;

import android.view.View;
import android.widget.PopupWindow;

import com.evsanor.pressreader.android.view.CalendarView;

final class CalendarApplyClick implements View.OnClickListener {
    final View anchor;
    final CalendarView calendar;
    final BundleItemsView itemsView;
    final PopupWindow popup;

    CalendarApplyClick(BundleItemsView bundleItemsView, PopupWindow popupWindow, View view, CalendarView calendarView) {
        this.itemsView = bundleItemsView;
        this.popup = popupWindow;
        this.anchor = view;
        this.calendar = calendarView;
    }

    @Override
    public final void onClick(View view) {
        // The popup is dismissed before the selection changes, so it closes even if
        // setItemSelected throws.
        this.popup.dismiss();
        this.itemsView.setItemSelected(this.anchor, this.calendar.getSelectedDate(), true);
    }
}
