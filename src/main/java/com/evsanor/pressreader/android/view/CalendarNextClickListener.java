/*
 * Moves the calendar forward one month when the next button is clicked, by calling changeMonth
 * with +1.
 */
package com.evsanor.pressreader.android.view;

import android.view.View;

final class CalendarNextClickListener implements View.OnClickListener {
	final CalendarView calendarView;

    CalendarNextClickListener(CalendarView calendarview) {
        this.calendarView = calendarview;
    }

    @Override
    public final void onClick(View v) {
        calendarView.changeMonth(1);
    }
}
