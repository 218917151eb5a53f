/*
 * Opens the calendar as a popup anchored to the calendar's anchor view. Each click builds a fresh
 * popup, but the content view is created only once and then reused. The popup is sized to the
 * anchor's width plus the background's side padding. It is then filled with the refreshed calendar
 * and made focusable. Finally it is placed either above the anchor or over it, depending on the
 * room left by the anchor's visible area.
 */
package com.evsanor.pressreader.android.view;

import android.app.Activity;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

final class CalendarPopupClickListener implements View.OnClickListener {
	final CalendarView calendarView;

    CalendarPopupClickListener(CalendarView calendarView) {
        this.calendarView = calendarView;
    }

	@Override
    public final void onClick(View v) {
        // A tap while the popup is already showing does nothing, so no second popup is stacked.
        if(calendarView.popupWindow != null && calendarView.popupWindow.isShowing())
            return;

        calendarView.popupWindow = new CalendarPopupWindow(calendarView.getContext());
        Rect paddingRc = new Rect();
        Drawable bg = calendarView.popupWindow.getBackground();
        if(bg != null) {
            bg.getPadding(paddingRc);
        }

        // Widening by this padding and shifting left by paddingRc.left lines the popup's content
        // up with the anchor's edges.
        int padding = paddingRc.left + paddingRc.right;
        calendarView.popupWindow.setWidth(calendarView.anchorView.getWidth() + padding);
        calendarView.popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        if(calendarView.contentView == null) {
            calendarView.createContentView();
        }

        // measure(0, 0) uses unspecified specs, which gives the content's natural height for the
        // placement test below.
        calendarView.contentView.measure(0, 0);
        calendarView.updateCalendar();
        calendarView.popupWindow.setContentView(calendarView.contentView);

        calendarView.popupWindow.setOutsideTouchable(true);
        calendarView.popupWindow.setTouchable(true);
        calendarView.popupWindow.setFocusable(true);

        Rect visibleRect = new Rect();
        // The context must be an Activity, and the decor view's size bounds the visible-rect
        // lookup.
        DisplayUtils.getVisibleRect(calendarView.anchorView, visibleRect,
                new Rect(0, 0,
                        ((Activity) calendarView.getContext()).getWindow().getDecorView().getWidth(),
                        ((Activity) calendarView.getContext()).getWindow().getDecorView().getHeight()));

        // Example: a bottom of 600 and a content height of 400 leave 200, so the popup is lifted
        // by its full height and ends at the anchor's bottom. With a bottom of 300 it is raised
        // only by the anchor height plus the top padding, so it covers the anchor.
        if(visibleRect.bottom - calendarView.contentView.getMeasuredHeight() >= 0) {
            calendarView.popupWindow.showAsDropDown(calendarView.anchorView, -paddingRc.left, -calendarView.contentView.getMeasuredHeight());
        }
        else {
            calendarView.popupWindow.showAsDropDown(calendarView.anchorView, -paddingRc.left, -(calendarView.anchorView.getMeasuredHeight() + paddingRc.top));
        }
    }
}
