package in.veltedex.myschool;

import static in.veltedex.myschool.AppDriver.settle;
import static in.veltedex.myschool.AppDriver.start;
import static in.veltedex.myschool.AppDriver.texts;
import static in.veltedex.myschool.AppDriver.type;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

/**
 * The app's start under Robolectric, kept out of the test run (see the README): starts the
 * application and the manifest's launcher activity, grants the storage permission as the user
 * would, follows each activity the app starts, then prints the screen shown with its texts and
 * writes its screenshot to target/start-screen.png. With -Dstart.user and -Dstart.password it
 * logs in on the Login screen first and then starts the app again, with that saved user.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

    @Test
    public void launchTheApp() throws Exception {
        Activity shown = launch();
        String user = System.getProperty("start.user");
        if (user != null && shown instanceof Login) {
            type(shown, R.id.edtUserName, user);
            type(shown, R.id.edtPassword, System.getProperty("start.password", ""));
            shown.findViewById(R.id.btnLogin).performClick();
            report(follow(shown));
            shown = launch();
        }
        report(shown);
        View screen = shown.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png").getAbsoluteFile();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot: " + png);
    }

    private static Activity launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity splash = start(Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class), launcher);
        Intent permissionRequest = shadowOf(splash).getNextStartedActivity();
        if (permissionRequest != null) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            splash.onRequestPermissionsResult(123, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    new int[]{PackageManager.PERMISSION_GRANTED});
        }
        return follow(splash);
    }

    // Follows the activities that each shown activity starts, until one starts none
    private static Activity follow(Activity shown) throws Exception {
        for (int wait = 0; wait < 10; wait++) {
            settle();
            Intent next = shadowOf(shown).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                shown = start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
                wait = 0;
            }
        }
        return shown;
    }

    private static void report(Activity shown) {
        System.out.println("Screen: " + shown.getClass().getSimpleName() + " \"" + shown.getTitle() + "\"");
        System.out.println("Texts: " + texts(shown.getWindow().getDecorView()));
    }
}
