/*
 * Shows the selected date as text and, through a popup, a month grid that createContentView builds
 * and updateCalendar fills. setData stores the selected date, the pickable dates and the month to
 * show. refresh redraws the text, and also the grid while the popup is open. changeMonth moves the
 * shown month and redraws it. onDayClicked takes the date held in the tapped cell's tag, closes
 * the popup, refreshes and tells the listener.
 */
package com.evsanor.pressreader.android.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evsanor.pressreader.android.core.catalog.FilterState;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Shows the selected issue date; a tap opens a month grid in a popup where only the dates given
 * to setData can be picked.
 */
public class CalendarView extends FrameLayout {

    public interface DateSelectedListener {
        void onDateSelected(Date date);
    }

    /**
     * The month shown in the grid, kept across a layout rebuild.
     */
    public static final class State {
        /**
         * Calendar fields: a year and a zero-based month, as Calendar.MONTH counts them, so
         * January is 0.
         */
        final int year;
        final int month;

        State(int year, int month) {
            this.year = year;
            this.month = month;
        }
    }

    /**
     * The constructor sets this to the view itself; this class never assigns popupWindow, and the
     * code that reads it checks it for null.
     */
    View anchorView;
    View contentView;
    CalendarPopupWindow popupWindow;

    private final TextView dateText;
    private TextView monthTitle;
    private GridLayout dayGrid;
    private final Calendar shownMonth = Calendar.getInstance();
    private Date selectedDate;
    private List<FilterState> dates = new ArrayList<FilterState>();
    private boolean fullDate = true;
    private boolean selectDateEnabled = true;
    private DateSelectedListener listener;

    public CalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        dateText = new TextView(context);
        dateText.setGravity(Gravity.CENTER);
        addView(dateText, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        anchorView = this;
        // Setting a click listener also makes the view clickable, so refresh and
        // setSelectDateEnabled apply the enabled flag again after it.
        setOnClickListener(new CalendarPopupClickListener(this));
    }

    public void setListener(DateSelectedListener listener) {
        this.listener = listener;
    }

    /**
     * With a full date the day is shown; otherwise only the month and year.
     */
    public void setFullDate(boolean fullDate) {
        this.fullDate = fullDate;
        refresh();
    }

    public void setSelectDateEnabled(boolean enabled) {
        this.selectDateEnabled = enabled;
        setClickable(enabled);
    }

    /**
     * Sets the selected date and the dates that can be picked; a state from getState() reopens
     * the month it was on, else the grid opens at the selected date's month.
     */
    public void setData(Date date, List<FilterState> dates, State state) {
        // Neither the text nor the grid is redrawn here; the caller must call refresh afterwards
        // for the new data to show.
        this.selectedDate = date;
        this.dates = dates != null ? dates : new ArrayList<FilterState>();
        if (state != null) {
            // clear resets every field, time included, so the set below gives midnight on day 1 of
            // the saved month; the date argument does not pick the month when a state is given.
            shownMonth.clear();
            shownMonth.set(state.year, state.month, 1);
        } else if (date != null) {
            // With no state, the grid shows the selected date's month, moved to its first day;
            // with neither a state nor a date, shownMonth stays where it was.
            shownMonth.setTime(date);
            shownMonth.set(Calendar.DAY_OF_MONTH, 1);
        }
    }

    public State getState() {
        return new State(shownMonth.get(Calendar.YEAR), shownMonth.get(Calendar.MONTH));
    }

    public Date getSelectedDate() {
        return selectedDate;
    }

    /**
     * Shows the selected date, and redraws the grid when the popup is open.
     */
    public void refresh() {
        if (selectedDate == null) {
            dateText.setText("");
        } else if (fullDate) {
            dateText.setText(DateFormat.getDateInstance(DateFormat.LONG).format(selectedDate));
        } else {
            dateText.setText(new SimpleDateFormat("MMMM yyyy").format(selectedDate));
        }
        setClickable(selectDateEnabled);
        // The grid is rebuilt only while the popup is showing; a closed popup gets a fresh grid
        // when updateCalendar next runs.
        if (popupWindow != null && popupWindow.isShowing()) {
            updateCalendar();
        }
    }

    /**
     * Builds the popup content: previous and next month buttons around the month title, and a
     * seven-column day grid.
     */
    void createContentView() {
        Context context = getContext();
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);

        LinearLayout header = new LinearLayout(context);
        header.setOrientation(LinearLayout.HORIZONTAL);
        TextView previous = createCell("\u2039");
        previous.setOnClickListener(new CalendarPreviousClickListener(this));
        monthTitle = new TextView(context);
        monthTitle.setGravity(Gravity.CENTER);
        TextView next = createCell("\u203a");
        next.setOnClickListener(new CalendarNextClickListener(this));
        header.addView(previous);
        header.addView(monthTitle, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        header.addView(next);
        content.addView(header);

        dayGrid = new GridLayout(context);
        dayGrid.setColumnCount(7);
        content.addView(dayGrid);
        contentView = content;
    }

    private TextView createCell(String text) {
        TextView cell = new TextView(getContext());
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        cell.setPadding(padding, padding, padding, padding);
        cell.setGravity(Gravity.CENTER);
        cell.setText(text);
        return cell;
    }

    /**
     * Fills the grid with the shown month: weekday initials, blanks up to the first day, then one
     * cell per day, enabled only for the dates that can be picked.
     */
    void updateCalendar() {
        // Builds the popup content on first use only, so monthTitle and dayGrid are never null
        // below.
        if (contentView == null) {
            createContentView();
        }
        monthTitle.setText(new SimpleDateFormat("MMMM yyyy").format(shownMonth.getTime()));
        dayGrid.removeAllViews();

        Calendar day = (Calendar) shownMonth.clone();
        day.set(Calendar.DAY_OF_MONTH, 1);
        int firstDayOfWeek = day.getFirstDayOfWeek();
        SimpleDateFormat weekdayFormat = new SimpleDateFormat("EEEEE");
        Calendar weekday = (Calendar) day.clone();
        // Moves the copy to the locale's first weekday; seven one-day steps then give the header
        // initials in column order.
        weekday.set(Calendar.DAY_OF_WEEK, firstDayOfWeek);
        for (int i = 0; i < 7; i++) {
            dayGrid.addView(createCell(weekdayFormat.format(weekday.getTime())));
            weekday.add(Calendar.DAY_OF_MONTH, 1);
        }

        // Empty cells come before day 1 so that it lands under its weekday. With Monday first (2)
        // and a month starting on Wednesday (4), (4 - 2 + 7) % 7 = 2 blanks; a month starting on
        // Sunday (1) gives (1 - 2 + 7) % 7 = 6.
        int blanks = (day.get(Calendar.DAY_OF_WEEK) - firstDayOfWeek + 7) % 7;
        for (int i = 0; i < blanks; i++) {
            dayGrid.addView(createCell(""));
        }

        int daysInMonth = day.getActualMaximum(Calendar.DAY_OF_MONTH);
        for (int i = 1; i <= daysInMonth; i++) {
            day.set(Calendar.DAY_OF_MONTH, i);
            TextView cell = createCell(String.valueOf(i));
            Date available = findDate(day);
            cell.setTag(available);
            // Days missing from the dates list are disabled, faded to 30 percent opacity, and get
            // no click listener.
            cell.setEnabled(available != null);
            cell.setAlpha(available != null ? 1f : 0.3f);
            if (available != null) {
                cell.setOnClickListener(new CalendarDayClickListener(this));
            }
            if (selectedDate != null && isSameDay(day, selectedDate)) {
                cell.setBackgroundColor(Color.LTGRAY);
            }
            dayGrid.addView(cell);
        }
    }

    private Date findDate(Calendar day) {
        for (FilterState state : dates) {
            // Entries without a date are skipped; when several fall on the same day, the first in
            // list order wins and its own Date, time included, is returned.
            if (state.date != null && isSameDay(day, state.date)) {
                return state.date;
            }
        }
        return null;
    }

    private static boolean isSameDay(Calendar day, Date date) {
        // Both are compared by year and day of year in the default time zone, so the time of day
        // is ignored.
        Calendar other = Calendar.getInstance();
        other.setTime(date);
        return day.get(Calendar.YEAR) == other.get(Calendar.YEAR)
                && day.get(Calendar.DAY_OF_YEAR) == other.get(Calendar.DAY_OF_YEAR);
    }

    /**
     * Moves the grid by the given number of months, -1 for the previous one.
     */
    void changeMonth(int months) {
        // Calendar.add carries into the year, so -1 from January shows the previous December; day
        // 1 stays day 1.
        shownMonth.add(Calendar.MONTH, months);
        updateCalendar();
    }

    /**
     * Selects the tapped day's date, closes the popup and tells the listener.
     */
    void onDayClicked(TextView cell) {
        selectedDate = (Date) cell.getTag();
        if (popupWindow != null) {
            // Dismissed before refresh, so refresh finds the popup closed and skips rebuilding a
            // grid that is no longer shown.
            popupWindow.dismiss();
        }
        refresh();
        // Told last, once the text is updated, so the listener sees the new date through
        // getSelectedDate as well.
        if (listener != null) {
            listener.onDateSelected(selectedDate);
        }
    }
}
