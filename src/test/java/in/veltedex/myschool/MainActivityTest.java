/*
 * Checks the main screen after login: its header, slider dots and menu tiles, and the device token
 * registration, seen through the logs. It also covers switching accounts with the drawer spinner,
 * logout, an external browser link, screen titles on back presses, and that coming back home
 * leaves the number of timer threads unchanged. Tests act through the drawer, the menu helper and
 * back presses. They call settle so queued work runs before each assertion, and they read the
 * database and preferences to check what the app stored.
 */
package in.veltedex.myschool;

import static in.veltedex.myschool.AppDriver.follow;
import static in.veltedex.myschool.AppDriver.login;
import static in.veltedex.myschool.AppDriver.openMenu;
import static in.veltedex.myschool.AppDriver.returnResult;
import static in.veltedex.myschool.AppDriver.settle;
import static in.veltedex.myschool.AppDriver.texts;
import static in.veltedex.myschool.AppDriver.type;
import static in.veltedex.myschool.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.NavigationView;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.Spinner;
import android.widget.TextView;

import in.veltedex.myschool.data.SharedPrefsData;
import in.veltedex.myschool.db.DatabaseHandler;
import in.veltedex.myschool.sharedPrefs.SharedPrefs;

import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    private static CharSequence title(MainActivity main) {
        return main.getSupportActionBar().getTitle();
    }

    @Test
    public void mainScreenShowsTheSchoolTheStudentTheSliderAndTheMenu() {
        MainActivity main = login("asha", "asha@123");
        assertEquals("Green Valley School", title(main));
        NavigationView nav = main.findViewById(R.id.nav_view);
        assertEquals("Welcome! Asha Rao", ((TextView) nav.getHeaderView(0).findViewById(R.id.txtUserName)).getText().toString());
        assertEquals(4, ((ViewGroup) main.findViewById(R.id.layoutDots)).getChildCount());
        RecyclerView menu = main.findViewById(R.id.rvMenuButtons);
        assertEquals(12, menu.getAdapter().getItemCount());
        List<String> shown = texts(menu);
        // The menu texts include number and amount values as well as tile labels, and containsAll
        // checks both kinds.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Attendance", "Notice Board", "E-Notes", "Shining Star", "13", "₹ 1500")));
    }

    @Test
    public void theDeviceTokenReachesTheService() {
        login("asha", "asha@123");
        // The registration tag appears once the service call returns, and only then are both log
        // tags read.
        waitFor("the device registration", () -> !ShadowLog.getLogsForTag("DeviceTokenReg").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("device_token").get(0).msg.startsWith("stand-in-token-"));
        // The service reply is logged as the message and is expected to be 1.
        assertEquals("1", ShadowLog.getLogsForTag("DeviceTokenReg").get(0).msg);
    }

    @Test
    public void aSecondAccountIsAddedAndTheSpinnerSwitchesBetweenThem() {
        MainActivity main = login("asha", "asha@123");
        Spinner spinner = (Spinner) ((NavigationView) main.findViewById(R.id.nav_view)).getMenu()
                .findItem(R.id.navigation_drawer_item3).getActionView();
        // Selecting position 0 of the account spinner leads to the Login screen, which follow then
        // picks up.
        spinner.setSelection(0);
        settle();
        Login login = follow(main, Login.class);
        type(login, R.id.edtUserName, "rohan");
        type(login, R.id.edtPassword, "rohan@123");
        login.findViewById(R.id.btnLogin).performClick();
        // Handing the login result back to the main activity adds the second account, so the
        // spinner holds three entries, with the two accounts at positions 1 and 2.
        returnResult(main, login);
        assertEquals(3, spinner.getCount());
        spinner.setSelection(2);
        settle();
        TextView welcome = ((NavigationView) main.findViewById(R.id.nav_view)).getHeaderView(0).findViewById(R.id.txtUserName);
        assertEquals("Welcome! Rohan Rao", welcome.getText().toString());
        // Switching the spinner changes the stored user details as well as the drawer header.
        assertEquals("Rohan Rao", SharedPrefsData.getUserDetails(main).getStudentName());
        spinner.setSelection(1);
        settle();
        assertEquals("Asha Rao", SharedPrefsData.getUserDetails(main).getStudentName());
    }

    @Test
    public void logoutClearsTheUsersAndShowsLogin() {
        MainActivity main = login("asha", "asha@123");
        shadowOf(main).clickMenuItem(R.id.mnuLogout);
        follow(main, Login.class);
        assertEquals(0, new DatabaseHandler(main).getUsersCount());
        assertEquals(null, SharedPrefsData.getUserId(main));
        assertEquals(-1, SharedPrefs.getKeys(main).getEnvironment());
    }

    @Test
    public void facebookOpensTheSchoolsLinkInABrowser() {
        MainActivity main = login("asha", "asha@123");
        openMenu(main, 10);
        // The link opens through a started activity that may follow asynchronous work, so the test
        // peeks until one is present.
        waitFor("the browser intent", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent browser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("https://www.facebook.com/greenvalleyschool", browser.getDataString());
    }

    @Test
    public void backRestoresEachScreensTitle() {
        MainActivity main = login("asha", "asha@123");
        NavigationView nav = main.findViewById(R.id.nav_view);
        int[] screens = {6, 9};
        String[] titles = {"E-Notes", "Posts"};
        for (int i = 0; i < screens.length; i++) {
            openMenu(main, screens[i]);
            // The navigation item is selected on top of the opened screen, so the first back press
            // returns to that screen and the second returns home.
            main.onNavigationItemSelected(nav.getMenu().findItem(R.id.nav_attendance));
            settle();
            assertEquals("Attendance", title(main));
            main.onBackPressed();
            settle();
            assertEquals(titles[i], title(main));
            main.onBackPressed();
            settle();
            assertEquals("Green Valley School", title(main));
            // Each round ends by opening and backing out of menu position 0, so the next round
            // starts from home again.
            openMenu(main, 0);
            main.onBackPressed();
            settle();
        }
    }

    private static long timerThreads() {
        // Counts live threads whose names start with Timer-, the default name that java.util.Timer
        // gives its threads.
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().startsWith("Timer-")).count();
    }

    @Test
    public void comingBackHomeKeepsOneSliderTimer() {
        MainActivity main = login("asha", "asha@123");
        // The count taken right after login includes the slider's timer; coming back home must not
        // leave an extra timer running.
        long timers = timerThreads();
        openMenu(main, 0);
        main.onBackPressed();
        settle();
        waitFor("the slider's one timer", () -> timerThreads() == timers);
    }
}
