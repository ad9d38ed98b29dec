/*
 * Holds one calendar item as plain fields, read by the month calendar and by the event and
 * homework lists.
 */
package in.veltedex.myschool.calendar.model;

import java.util.Date;

/**
 * One event on the month calendar: an attendance day, a homework or a holiday
 */
public class EventObjects {
    String EventId;
    String Title;
    String LastUpdate;
    /**
     * Shown in the calendar cell of the event's day, but only for the first event on that day.
     */
    String Status;
    /**
     * The calendar places an event by the year, month and day of this date, and skips the event
     * when the date is null.
     */
    Date date;
    String ShowDate;
    String SubjectName;
    String Work;

    public void setEventId(String eventId) {
        EventId = eventId;
    }

    public String getTitle() {
        return Title;
    }

    public void setTitle(String title) {
        Title = title;
    }

    public void setLastUpdate(String lastUpdate) {
        LastUpdate = lastUpdate;
    }

    public String getStatus() {
        return Status;
    }

    public void setStatus(String status) {
        Status = status;
    }

    public Date getDate() {
        return date;
    }

    public void setDate(Date date) {
        this.date = date;
    }

    public String getShowDate() {
        return ShowDate;
    }

    public void setShowDate(String showDate) {
        ShowDate = showDate;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String subjectName) {
        SubjectName = subjectName;
    }

    public String getWork() {
        return Work;
    }

    public void setWork(String work) {
        Work = work;
    }
}
