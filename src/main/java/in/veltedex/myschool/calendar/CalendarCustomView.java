/*
 * Draws one month as a grid of day cells under a month title, with buttons that step back or
 * forward one month. The shown month is a Calendar held on its first day; each redraw builds a
 * fresh grid adapter that pads the start with blank cells up to that day's weekday, then adds one
 * cell per day. Events are matched by year, month and day, and a matched day is coloured and shows
 * the first event's status. Stepping months drops the events and tells the month listener, so the
 * new month's events must be set again.
 */
package in.veltedex.myschool.calendar;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.veltedex.myschool.R;
import in.veltedex.myschool.calendar.model.EventObjects;
import in.veltedex.myschool.interfaces.OnDateClickListener;
import in.veltedex.myschool.interfaces.OnMonthChangeListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * One month as a grid of days under its title, with previous and next controls. It starts at the
 * current month; days that have events are marked, with an attendance day's status.
 */
public class CalendarCustomView extends LinearLayout {

    private final Calendar shownMonth = Calendar.getInstance();
    private final TextView txtMonth;
    private final GridView gvCalendar;
    private List<EventObjects> events = new ArrayList<>();
    private OnMonthChangeListener onMonthChangeListener;
    private OnDateClickListener onDateClickListener;

    public CalendarCustomView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.calendar_view, this, true);
        txtMonth = (TextView) findViewById(R.id.txtMonth);
        gvCalendar = (GridView) findViewById(R.id.gvCalendar);
        // Pinning to the first makes leadingBlanks read the weekday of the month's first day, and
        // later month steps from day 1 never roll into another month.
        shownMonth.set(Calendar.DAY_OF_MONTH, 1);
        findViewById(R.id.btnPreviousMonth).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(-1);
            }
        });
        findViewById(R.id.btnNextMonth).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                changeMonth(1);
            }
        });
        gvCalendar.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Blank cells before day 1 give 0 or less and are ignored; with 3 blanks, position
                // 3 is day 1 and position 10 is day 8.
                int day = position - leadingBlanks() + 1;
                if (day >= 1 && onDateClickListener != null) {
                    onDateClickListener.onDateClickListener(position, day, getCurrentMonth(), getCurrentYear());
                }
            }
        });
        showMonth();
    }

    public int getCurrentYear() {
        return shownMonth.get(Calendar.YEAR);
    }

    // 0 for January
    public int getCurrentMonth() {
        return shownMonth.get(Calendar.MONTH);
    }

    public void setOnMonthChangeListener(OnMonthChangeListener listener) {
        onMonthChangeListener = listener;
    }

    public void setOnDateClickListener(OnDateClickListener listener) {
        onDateClickListener = listener;
    }

    public void setUpCalendarEvents(List<EventObjects> events) {
        this.events = events;
        showMonth();
    }

    private void changeMonth(int months) {
        shownMonth.add(Calendar.MONTH, months);
        // The old month's events are dropped before the redraw, so the new month shows no marks
        // until setUpCalendarEvents is called again.
        events = new ArrayList<>();
        showMonth();
        if (onMonthChangeListener != null) {
            // The listener is told after the grid is redrawn, with the 0-based month and day 1.
            onMonthChangeListener.onMonthChange(getCurrentYear(), getCurrentMonth(), 1);
        }
    }

    private int leadingBlanks() {
        // Calendar numbers Sunday as 1, so a month whose first day is a Wednesday (4) gets 3 blank
        // cells, and weeks run from Sunday to Saturday.
        return shownMonth.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY;
    }

    // The events of the shown month that fall on the given day
    private List<EventObjects> eventsOn(int day) {
        List<EventObjects> dayEvents = new ArrayList<>();
        Calendar eventDay = Calendar.getInstance();
        for (EventObjects event : events) {
            // An event without a date cannot be placed on a day and is skipped.
            if (event.getDate() == null) {
                continue;
            }
            eventDay.setTime(event.getDate());
            if (eventDay.get(Calendar.YEAR) == getCurrentYear() && eventDay.get(Calendar.MONTH) == getCurrentMonth()
                    && eventDay.get(Calendar.DAY_OF_MONTH) == day) {
                dayEvents.add(event);
            }
        }
        return dayEvents;
    }

    private void showMonth() {
        txtMonth.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(shownMonth.getTime()));
        final int blanks = leadingBlanks();
        // getActualMaximum gives the length of this month with leap years counted, so a leap
        // February gives 29.
        final int days = shownMonth.getActualMaximum(Calendar.DAY_OF_MONTH);
        gvCalendar.setAdapter(new BaseAdapter() {
            @Override
            public int getCount() {
                return blanks + days;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public boolean isEnabled(int position) {
                // Blank cells are disabled, so they neither highlight nor reach the item click
                // listener.
                return position >= blanks;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View cell = convertView != null ? convertView
                        : LayoutInflater.from(getContext()).inflate(R.layout.calendar_cell, parent, false);
                TextView txtDay = (TextView) cell.findViewById(R.id.txtDay);
                TextView txtStatus = (TextView) cell.findViewById(R.id.txtStatus);
                int day = position - blanks + 1;
                txtDay.setText(day >= 1 ? String.valueOf(day) : "");
                List<EventObjects> dayEvents = day >= 1 ? eventsOn(day) : new ArrayList<EventObjects>();
                // When several events fall on the same day, only the first one's status is shown.
                String status = dayEvents.isEmpty() ? null : dayEvents.get(0).getStatus();
                txtStatus.setText(status != null ? status : "");
                // A colour of 0 is transparent, which clears the mark on days without events.
                cell.setBackgroundColor(dayEvents.isEmpty() ? 0 : ContextCompat.getColor(getContext(), R.color.calendar_event));
                return cell;
            }
        });
    }
}
