/*
 * Popup window for the calendar grid, given a solid white background when it is built.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.widget.PopupWindow;

/**
 * The popup that shows a CalendarView's month grid under its anchor. It has a background, so a
 * touch outside it dismisses it.
 */
final class CalendarPopupWindow extends PopupWindow {

    CalendarPopupWindow(Context context) {
        super(context);
        // The white fill gives the grid an opaque panel instead of showing whatever lies beneath
        // it.
        setBackgroundDrawable(new ColorDrawable(Color.WHITE));
    }
}
