/*
 * Two Robolectric tests log in through AppDriver, tap a Home menu button by its position and wait
 * for the expandable list on the screen it opens to get an adapter. They then compare the visible
 * texts of the list before and after expanding its first group. The progress report test also
 * checks the three totals shown above the list.
 */
package in.veltedex.myschool;

import static in.veltedex.myschool.AppDriver.login;
import static in.veltedex.myschool.AppDriver.openMenu;
import static in.veltedex.myschool.AppDriver.settle;
import static in.veltedex.myschool.AppDriver.texts;
import static in.veltedex.myschool.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.ExpandableListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReportsTest {

    @Test
    public void progressReportShowsTotalsAndACategorysTestsAndMarks() {
        MainActivity main = login("asha", "asha@123");
        // openMenu scrolls to position 4 before tapping, because findViewHolderForAdapterPosition
        // gives null for a row that is not laid out.
        openMenu(main, 4);
        ExpandableListView report = main.findViewById(R.id.expMarksheet);
        // The list view exists before its data, so this test takes a non-null adapter as the sign
        // that the report has loaded.
        waitFor("the report", () -> report.getExpandableListAdapter() != null);
        assertEquals("3", ((TextView) main.findViewById(R.id.txtTotalTest)).getText().toString());
        assertEquals("84.8", ((TextView) main.findViewById(R.id.txtTotalPercentage)).getText().toString());
        assertEquals("3", ((TextView) main.findViewById(R.id.txtTotalPosition)).getText().toString());
        // texts walks only visible views, depth first, so while every group is collapsed only the
        // two group titles appear, in list order.
        assertEquals(Arrays.asList("Unit tests", "Term exams"), texts(report));
        report.expandGroup(0);
        settle();
        // containsAll rather than equals lets the expanded list hold rows this test does not pin,
        // and the message prints the full list on failure; the spacing in "Marks: 51   Position:
        // 4" must match exactly.
        assertTrue(texts(report).toString(), texts(report).containsAll(Arrays.asList("Unit test 1", "Marks: 51   Position: 4",
                "Maths: 18 (position 2)\nEnglish: 16 (position 5)\nScience: 17 (position 3)", "Unit test 2")));
    }

    @Test
    public void eNotesListTheClassesSubjectsAndTheirNotes() {
        MainActivity main = login("asha", "asha@123");
        openMenu(main, 6);
        ExpandableListView notes = main.findViewById(R.id.expEnotes);
        waitFor("the subjects", () -> notes.getExpandableListAdapter() != null);
        // The extra settle lets the group rows lay out after the adapter appears, before texts
        // reads them.
        settle();
        assertEquals(Arrays.asList("Maths", "Science", "English"), texts(notes));
        notes.expandGroup(0);
        settle();
        // Expanding Maths puts each note's title and then its link right after the Maths title,
        // ahead of the other group titles.
        assertEquals(Arrays.asList("Maths", "Fractions", "http://portal.example/enotes/1.pdf", "Decimals",
                "http://portal.example/enotes/2.pdf", "Science", "English"), texts(notes));
    }
}
