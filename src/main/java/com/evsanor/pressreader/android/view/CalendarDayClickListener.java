/*
 * Routes a tap on a day cell to the calendar view. The clicked view must be a TextView, or the
 * cast fails.
 */
package com.evsanor.pressreader.android.view;

import android.view.View;
import android.widget.TextView;

final class CalendarDayClickListener implements View.OnClickListener {
	final CalendarView calendarView;

    CalendarDayClickListener(CalendarView calendarview) {
        this.calendarView = calendarview;
    }

    @Override
    public final void onClick(View v) {
        calendarView.onDayClicked((TextView) v);
    }
}
