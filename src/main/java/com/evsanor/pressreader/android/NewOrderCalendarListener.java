/*
 * Passes each date chosen in the calendar view straight to NewOrder.selectDate, with no filtering
 * or conversion.
 */
package com.evsanor.pressreader.android;

import com.evsanor.pressreader.android.view.CalendarView;

import java.util.Date;

final class NewOrderCalendarListener implements CalendarView.DateSelectedListener {
   final NewOrder order;

   NewOrderCalendarListener(NewOrder order) {
      this.order = order;
   }

   @Override
   public final void onDateSelected(Date date) {
      this.order.selectDate(date);
   }
}
