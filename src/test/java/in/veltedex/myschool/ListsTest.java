/*
 * Checks the paged lists reached from the main menu: notices, thoughts, posts and shining stars.
 * open logs in, picks a menu entry, stores the activity in the static main field and waits for the
 * first page. scrollToEnd then scrolls to the last row, waits for the next page and checks the new
 * row count. The notice test also reads the fragment's page counter to show that once every row is
 * loaded, scrolling to the end fetches nothing more.
 */
package in.veltedex.myschool;

import static in.veltedex.myschool.AppDriver.login;
import static in.veltedex.myschool.AppDriver.openMenu;
import static in.veltedex.myschool.AppDriver.settle;
import static in.veltedex.myschool.AppDriver.texts;
import static in.veltedex.myschool.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import in.veltedex.myschool.AppDriver.AnnouncedRows;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ListsTest {

    private static int count(RecyclerView list) {
        // A list with no adapter yet counts as empty, so waitFor can poll it before loading
        // without a NullPointerException.
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    /**
     * Set by open and read by the notice test to reach the fragment manager; each call to open
     * overwrites it.
     */
    private static MainActivity main;

    private static RecyclerView open(int menuPosition, int list) {
        main = login("asha", "asha@123");
        openMenu(main, menuPosition);
        RecyclerView view = main.findViewById(list);
        waitFor("the first page", () -> count(view) > 0);
        return view;
    }

    // Scrolls to the last row, as a user would, and waits until the list holds that many rows,
    // each of them announced to the list
    private static void scrollToEnd(RecyclerView list, int expected) {
        AnnouncedRows announced = new AnnouncedRows(list.getAdapter());
        list.scrollToPosition(count(list) - 1);
        // Besides the count, the row at expected - 1 must have view type 0; for 13 notices that is
        // position 12.
        waitFor(expected + " rows", () -> count(list) == expected && list.getAdapter().getItemViewType(expected - 1) == 0);
        assertEquals(expected, announced.rows);
        // Scrolling to the new last row and settling binds it, so later text checks can see it.
        list.scrollToPosition(expected - 1);
        settle();
    }

    @Test
    public void noticesLoadPageByPageUntilTotalRows() {
        RecyclerView notices = open(1, R.id.recyclerNoticeboard);
        assertEquals(10, count(notices));
        assertTrue(texts(notices).containsAll(Arrays.asList("School reopens after the break", "Read the circular")));
        scrollToEnd(notices, 13);
        // at TotalRows, scrolling to the end again asks for nothing more
        notices.scrollToPosition(0);
        settle();
        notices.scrollToPosition(12);
        settle();
        assertEquals(13, count(notices));
        assertEquals(2, ((Noticeboard) main.getSupportFragmentManager().findFragmentByTag("noticeboard")).page);
        assertTrue(texts(notices).contains("Holiday homework submission"));
    }

    @Test
    public void thoughtsReachTheSecondPage() {
        RecyclerView thoughts = open(7, R.id.rvThoughtOfTheDay);
        assertEquals(10, count(thoughts));
        assertTrue(texts(thoughts).containsAll(Arrays.asList("Learning never exhausts the mind.", "Leonardo da Vinci")));
        scrollToEnd(thoughts, 12);
        assertTrue(texts(thoughts).contains("Believe you can."));
    }

    @Test
    public void postsShowTheirImagesAndPage() {
        RecyclerView posts = open(9, R.id.recyclerPosts);
        assertEquals(10, count(posts));
        View first = posts.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(View.VISIBLE, first.findViewById(R.id.imgItem).getVisibility());
        assertTrue(texts(first).contains("Our new computer lab"));
        scrollToEnd(posts, 12);
    }

    @Test
    public void shiningStarsShowTitlesTextsAndImages() {
        RecyclerView stars = open(11, R.id.rvShiningStar);
        assertEquals(3, count(stars));
        View first = stars.findViewHolderForAdapterPosition(0).itemView;
        assertEquals(Arrays.asList("Asha Rao", "First in the district maths olympiad"), texts(first));
        ImageView image = first.findViewById(R.id.imgItem);
        waitFor("the star's image", () -> image.getDrawable() != null);
    }
}
