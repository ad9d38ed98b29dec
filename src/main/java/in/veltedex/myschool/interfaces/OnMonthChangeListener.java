/*
 * Callback that receives the new month index together with a day and year.
 */
package in.veltedex.myschool.interfaces;

public interface OnMonthChangeListener {
	void onMonthChange(int newMonthIndex, int day, int year);
}
