/*
 * Supplies the calendar events for one day, given its year, month and day.
 */
package in.veltedex.myschool.interfaces;

import in.veltedex.myschool.calendar.model.EventObjects;

import java.util.List;

public interface EventData {
	List<? extends EventObjects> getEventsForTheDay(int year, int month, int day);
}
