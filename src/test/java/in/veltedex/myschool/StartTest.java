/*
 * Robolectric tests of the app's start from SplashScreen. Each start answers the storage
 * permission request the splash makes, then follows the activity the splash starts: Login on a
 * fresh install, and MainActivity once a login has run, even when the slider cannot be loaded. The
 * failing case points HTTPS at a proxy on a closed local port, and an @After method clears that so
 * later tests reach the service.
 */
package in.veltedex.myschool;

import static in.veltedex.myschool.AppDriver.follow;
import static in.veltedex.myschool.AppDriver.login;
import static in.veltedex.myschool.AppDriver.start;
import static in.veltedex.myschool.AppDriver.waitFor;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private SplashScreen startWithPermission() {
        SplashScreen splash = start(SplashScreen.class, new Intent());
        // the user answers the permission dialog that the splash asked for
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(splash).getNextStartedActivity().getAction());
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Robolectric does not call back by itself, so the test grants the permission first and
        // then delivers the result by hand.
        splash.onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        return splash;
    }

    @Test
    public void newInstallOpensLogin() {
        // No login has run in this test, so follow fails unless the splash starts Login.
        follow(startWithPermission(), Login.class);
    }

    @Test
    public void savedUserLoadsSlidersAndOpensMainScreen() {
        // Logging in and finishing MainActivity leaves the app logged in for the fresh splash
        // below.
        login("asha", "asha@123").finish();
        MainActivity main = follow(startWithPermission(), MainActivity.class);
        assertEquals("Green Valley School", main.getSupportActionBar().getTitle());
    }

    @After
    public void reachTheServiceAgain() {
        System.clearProperty("https.proxyHost");
        System.clearProperty("https.proxyPort");
    }

    @Test
    public void savedUserStillOpensMainScreenWhenTheSliderCannotBeLoaded() {
        login("asha", "asha@123").finish();
        // the service can't be reached: its requests go to a proxy on a closed port
        System.setProperty("https.proxyHost", "127.0.0.1");
        System.setProperty("https.proxyPort", "9");
        SplashScreen splash = startWithPermission();
        waitFor("the splash to move on", () -> shadowOf(splash).peekNextStartedActivity() != null);
        // The proxy is cleared only after the splash has moved on, so the slider request has
        // already failed, but before MainActivity starts, so that screen can load normally.
        reachTheServiceAgain();
        follow(splash, MainActivity.class);
        // The failed slider request shows this toast, but the start still goes on to MainActivity.
        assertEquals("Could not load the slider!", ShadowToast.getTextOfLatestToast());
    }
}
