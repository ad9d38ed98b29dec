/*
 * Homework calendar event that stores only a color and returns it from getColor.
 */
package in.veltedex.myschool.models;

import com.p_v.flexiblecalendar.entity.Event;

/**
 * Homeworkevents for calender view
 */


public class HomeworkEvents implements Event {
    private int color;

    public HomeworkEvents(int color) {
        this.color = color;
    }

    @Override
    public int getColor() {
        return this.color;
    }
}
