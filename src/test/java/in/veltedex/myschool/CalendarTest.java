/*
 * Drives the month calendar widget after a login, reading and tapping its day cells to check
 * attendance statuses, homework marks and lists, and holiday lists with their event dialogs.
 * position turns a day of the month into a grid index from the weekday of that month's 1st. cell,
 * status, marked and tap all build on position, so each one works on whichever month the widget
 * shows at that moment. Each test waits with waitFor for the asynchronously loaded data before it
 * asserts, and changes month with the widget's previous and next buttons.
 */
package in.veltedex.myschool;

import static in.veltedex.myschool.AppDriver.login;
import static in.veltedex.myschool.AppDriver.openMenu;
import static in.veltedex.myschool.AppDriver.texts;
import static in.veltedex.myschool.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import in.veltedex.myschool.calendar.CalendarCustomView;

import java.util.Arrays;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class CalendarTest {

    // The grid position of a day of the month the calendar shows
    private static int position(CalendarCustomView calendar, int day) {
        // getInstance also carries the current time of day, but only the date is set, which is
        // enough because only DAY_OF_WEEK is read.
        Calendar first = Calendar.getInstance();
        first.set(calendar.getCurrentYear(), calendar.getCurrentMonth(), 1);
        // Sunday-first grid: if the 1st is a Wednesday (DAY_OF_WEEK 4), there are 4 - 1 = 3
        // leading cells, so day 1 sits at index 3 and day 5 at 3 + 5 - 1 = 7.
        return first.get(Calendar.DAY_OF_WEEK) - Calendar.SUNDAY + day - 1;
    }

    private static View cell(CalendarCustomView calendar, int day) {
        GridView grid = calendar.findViewById(R.id.gvCalendar);
        // getChildAt counts only attached children, so the first visible position is subtracted; a
        // day scrolled out of view yields null.
        return grid.getChildAt(position(calendar, day) - grid.getFirstVisiblePosition());
    }

    private static String status(CalendarCustomView calendar, int day) {
        View cell = cell(calendar, day);
        // A missing cell reads as an empty status, so waitFor keeps polling instead of throwing
        // while the grid is still being built.
        return cell == null ? "" : ((TextView) cell.findViewById(R.id.txtStatus)).getText().toString();
    }

    private static boolean marked(CalendarCustomView calendar, int day) {
        View cell = cell(calendar, day);
        // A cell counts as marked when its background is a ColorDrawable with a non-zero colour;
        // any other drawable type would throw ClassCastException.
        return cell != null && ((ColorDrawable) cell.getBackground()).getColor() != 0;
    }

    private static void tap(CalendarCustomView calendar, int day) {
        GridView grid = calendar.findViewById(R.id.gvCalendar);
        // performItemClick calls the grid's item click listener with no view, so the tap does not
        // depend on the cell being on screen.
        grid.performItemClick(null, position(calendar, day), 0);
    }

    @Test
    public void attendanceShowsEachMonthsStatuses() {
        MainActivity main = login("asha", "asha@123");
        openMenu(main, 0);
        CalendarCustomView calendar = main.findViewById(R.id.custom_calendar);
        // Day 3 is awaited first because the statuses arrive asynchronously; the checks on days 1
        // and 5 then read the same loaded month.
        waitFor("this month's attendance", () -> status(calendar, 3).equals("A"));
        assertEquals("P", status(calendar, 1));
        assertEquals("L", status(calendar, 5));
        calendar.findViewById(R.id.btnPreviousMonth).performClick();
        waitFor("last month's attendance", () -> status(calendar, 4).equals("A"));
        assertEquals("P", status(calendar, 3));
        // In the previous month day 1 has no status, which status reports as an empty string.
        assertEquals("", status(calendar, 1));
    }

    @Test
    public void homeworkListsTheTappedDaysSubjectsOnly() {
        MainActivity main = login("asha", "asha@123");
        openMenu(main, 3);
        CalendarCustomView calendar = main.findViewById(R.id.custom_calendar);
        waitFor("this month's homework", () -> marked(calendar, 2));
        assertTrue(marked(calendar, 6));
        assertTrue(!marked(calendar, 3));
        RecyclerView homework = main.findViewById(R.id.rvHomework);
        tap(calendar, 2);
        waitFor("day 2's homework", () -> texts(homework).contains("Maths"));
        assertEquals(Arrays.asList("Maths", "Exercise 4.1, questions 1 to 10", "English", "Write a letter to a friend"), texts(homework));
        tap(calendar, 6);
        waitFor("day 6's homework", () -> texts(homework).contains("Science"));
        assertEquals(2, texts(homework).size());
        tap(calendar, 3);
        // Tapping a day with no homework must empty the list rather than keep the previous day's
        // rows.
        waitFor("no homework on day 3", () -> texts(homework).isEmpty());
    }

    @Test
    public void holidaysListTheMonthAndATappedDateShowsItsEvents() {
        MainActivity main = login("asha", "asha@123");
        openMenu(main, 8);
        RecyclerView holidays = main.findViewById(R.id.rvHolidays);
        waitFor("this month's holidays", () -> holidays.getAdapter() != null && holidays.getChildCount() > 0);
        assertTrue(texts(holidays).toString(), texts(holidays).containsAll(Arrays.asList("Founders day", "Christmas")));
        assertEquals(4, texts(holidays).size());
        // The dialog for day 15 must list only that date's event, not the month's other holidays.
        tap(main.findViewById(R.id.custom_calendar), 15);
        waitFor("the events dialog", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().isShowing()
                && texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("Founders day"));
        assertTrue(texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("Events"));
        assertTrue(!texts(ShadowAlertDialog.getLatestAlertDialog().getWindow().getDecorView()).contains("Christmas"));
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        CalendarCustomView calendar = main.findViewById(R.id.custom_calendar);
        calendar.findViewById(R.id.btnNextMonth).performClick();
        waitFor("next month's holiday", () -> texts(holidays).contains("New year") && texts(holidays).size() == 2);
        calendar.findViewById(R.id.btnNextMonth).performClick();
        // The second press forward reaches a month whose holiday list must be empty.
        waitFor("a month without holidays", () -> texts(holidays).isEmpty());
    }
}
