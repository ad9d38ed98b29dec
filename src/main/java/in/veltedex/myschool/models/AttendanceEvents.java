/*
 * Attendance marker for the flexible calendar library that carries only a color, which getColor
 * returns.
 */
package in.veltedex.myschool.models;

import com.p_v.flexiblecalendar.entity.Event;

/**
 * Attendance Calender events for attendance view
 */


public class AttendanceEvents implements Event {
    private int color;

    public AttendanceEvents(int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return this.color;
    }
}
