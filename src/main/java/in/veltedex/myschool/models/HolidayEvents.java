/*
 * Holiday event for the calendar that holds only the color passed at construction, which getColor
 * returns.
 */
package in.veltedex.myschool.models;

import com.p_v.flexiblecalendar.entity.Event;

/**
 * Events holiday on the calender view
 */

public class HolidayEvents implements Event {
    private int color;

    public HolidayEvents(int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return this.color;
    }
}
