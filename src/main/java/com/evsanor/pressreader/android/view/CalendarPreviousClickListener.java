/*
 * Moves the calendar back one month when the previous button is clicked, by calling changeMonth
 * with -1.
 */
package com.evsanor.pressreader.android.view;

import android.view.View;

final class CalendarPreviousClickListener implements View.OnClickListener {
	final CalendarView calendarView;

    CalendarPreviousClickListener(CalendarView calendarview) {
        this.calendarView = calendarview;
    }

    @Override
    public final void onClick(View v) {
        this.calendarView.changeMonth(-1);
    }
}
