/*
 * Callback that receives a clicked date's month, date, weekday value and current day.
 */
package in.veltedex.myschool.interfaces;

public interface OnDateClickListener {
	void onDateClickListener(int clickedMonth, int selectedDate, int dayOfWeekValue, int currentday);
}
