/*
 * Calendar event that carries only the color given to its constructor, which getColor hands back
 * to the calendar library.
 */
package in.veltedex.myschool.models;

import com.p_v.flexiblecalendar.entity.Event;

/**
 * Calender Events
 */

public class CalenderEvents implements Event {
    private int color;

    public CalenderEvents(int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return this.color;
    }
}
