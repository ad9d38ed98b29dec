/*
 * Exercises the image gallery after a login: opening an album, paging through its images with
 * Previous and Next, paging the album list, and downloading an image to external storage.
 * openImage takes each test from the album list to the detail pager at a chosen image. The
 * download tests either compare the saved bytes with the served image or expect the failure toast.
 */
package in.veltedex.myschool;

import static in.veltedex.myschool.AppDriver.login;
import static in.veltedex.myschool.AppDriver.openMenu;
import static in.veltedex.myschool.AppDriver.settle;
import static in.veltedex.myschool.AppDriver.texts;
import static in.veltedex.myschool.AppDriver.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.GridView;

import in.veltedex.myschool.AppDriver.AnnouncedRows;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.Arrays;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    // Albums, then the first album's images, then one of its four images in the pager
    private static MainActivity openImage(int index) {
        MainActivity main = login("asha", "asha@123");
        openMenu(main, 2);
        RecyclerView albums = main.findViewById(R.id.recyclerGallery);
        waitFor("the albums", () -> albums.getAdapter() != null && albums.getChildCount() > 0);
        assertTrue(texts(albums.getChildAt(0)).containsAll(Arrays.asList("Annual day", "4 photos")));
        albums.findViewHolderForAdapterPosition(0).itemView.performClick();
        // settle after each click lets the fragment change and its loading run before the next
        // view lookup.
        settle();
        GridView images = main.findViewById(R.id.gvGallery);
        waitFor("the album's images", () -> images.getAdapter() != null && images.getChildCount() == 4);
        // index is passed as both position and id; with all four images attached, the child at
        // index is also the item at that position.
        images.performItemClick(images.getChildAt(index), index, index);
        settle();
        assertEquals("Gallery Details", main.getSupportActionBar().getTitle());
        return main;
    }

    @Test
    public void albumsPageAndAnImageOpensInThePager() {
        MainActivity main = openImage(3);
        ViewPager pager = main.findViewById(R.id.vpGalleryDetails);
        assertEquals(3, pager.getCurrentItem());
        // Previous, Next, Next on the last image, then Previous back to the first
        int[] clicks = {R.id.btnPrevious, R.id.btnNext, R.id.btnNext, R.id.btnPrevious, R.id.btnPrevious, R.id.btnPrevious};
        // Starting on page 3, Previous gives 2 and Next gives 3. Next again stays at 3, the last
        // page, and then Previous steps through 2, 1 and 0.
        int[] items = {2, 3, 3, 2, 1, 0};
        for (int i = 0; i < clicks.length; i++) {
            main.findViewById(clicks[i]).performClick();
            settle();
            assertEquals(items[i], pager.getCurrentItem());
        }
        // Two back presses leave the pager and the image grid and return to the album list.
        main.onBackPressed();
        main.onBackPressed();
        settle();
        RecyclerView albums = main.findViewById(R.id.recyclerGallery);
        waitFor("the albums again", () -> albums.getAdapter() != null && albums.getAdapter().getItemCount() == 10);
        AnnouncedRows announced = new AnnouncedRows(albums.getAdapter());
        // Scrolling to the last of the 10 rows should pull in a second page, which grows the list
        // to 12.
        albums.scrollToPosition(9);
        waitFor("the second page of albums", () -> albums.getAdapter().getItemCount() == 12);
        assertEquals(12, announced.rows);
    }

    @Test
    public void downloadSavesTheServedImage() throws Exception {
        MainActivity main = openImage(1);
        main.findViewById(R.id.btnDownload).performClick();
        // The image is expected under a School folder in external storage, and the toast names
        // that folder.
        File saved = new File(Environment.getExternalStorageDirectory(), "School/album1-photo2.png");
        waitFor("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("File Saved To : " + saved.getParent(), ShadowToast.getTextOfLatestToast());
        try (InputStream served = new URL("http://portal.example/images/album1-photo2.png").openStream()) {
            // A byte-for-byte comparison with a fresh fetch of the same image shows that the whole
            // file was written.
            assertArrayEquals(served.readAllBytes(), Files.readAllBytes(saved.toPath()));
        }
    }

    @Test
    public void aDownloadThatCannotBeSavedSaysSo() throws Exception {
        MainActivity main = openImage(1);
        // a file stands where the app's download folder would be
        File folder = new File(Environment.getExternalStorageDirectory(), "School");
        // With a plain file named School in the folder's place, the app cannot save there, so the
        // download must fail and say so.
        folder.getParentFile().mkdirs();
        assertTrue(folder.createNewFile());
        main.findViewById(R.id.btnDownload).performClick();
        waitFor("the toast", () -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Download failed!", ShadowToast.getTextOfLatestToast());
    }
}
