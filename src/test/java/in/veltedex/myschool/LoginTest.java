/*
 * Covers the login screen. A good login stores one user, the student's details and the client
 * keys, then opens the main screen. Empty fields, wrong credentials and a repeat login of an
 * account already stored are refused. tryLogin starts Login with a given intent, types both fields
 * and presses the button, then returns the activity so the test can read its errors or alerts.
 */
package in.veltedex.myschool;

import static in.veltedex.myschool.AppDriver.alertMessage;
import static in.veltedex.myschool.AppDriver.login;
import static in.veltedex.myschool.AppDriver.settle;
import static in.veltedex.myschool.AppDriver.start;
import static in.veltedex.myschool.AppDriver.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.widget.EditText;

import in.veltedex.myschool.data.SharedPrefsData;
import in.veltedex.myschool.db.DatabaseHandler;
import in.veltedex.myschool.sharedPrefs.SharedPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LoginTest {

    private static Login tryLogin(Intent intent, String user, String password) {
        Login login = start(Login.class, intent);
        type(login, R.id.edtUserName, user);
        type(login, R.id.edtPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void goodLoginSavesTheUserAndOpensTheMainScreen() {
        login("asha", "asha@123");
        // Each check reads what the login stored through a fresh DatabaseHandler or the
        // preferences on the application context.
        assertEquals(1, new DatabaseHandler(RuntimeEnvironment.getApplication()).getUsersCount());
        assertEquals("Asha Rao", SharedPrefsData.getUserDetails(RuntimeEnvironment.getApplication()).getStudentName());
        assertEquals("test_client_gv", SharedPrefs.getKeys(RuntimeEnvironment.getApplication()).getClientID());
        // the password is kept only as a hash
        Context app = RuntimeEnvironment.getApplication();
        assertNotEquals("asha@123", new DatabaseHandler(app).getUsers().get(0).getPasswords());
        assertNotEquals("asha@123", app.getSharedPreferences(app.getString(R.string.prefs_user_login), Context.MODE_PRIVATE)
                .getString(app.getString(R.string.prefs_user_password), null));
    }

    @Test
    public void anEmptyFieldGetsItsError() {
        Login login = tryLogin(new Intent(), "", "asha@123");
        // The field error is read from the EditText right after the click, without settling.
        assertEquals("Please enter username", ((EditText) login.findViewById(R.id.edtUserName)).getError().toString());
        login = tryLogin(new Intent(), "asha", "");
        assertEquals("Please enter password", ((EditText) login.findViewById(R.id.edtPassword)).getError().toString());
        // Settling first lets any queued start run, so a null next activity means that neither
        // attempt left the login screen.
        settle();
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void wrongCredentialsAreRefused() {
        Login login = tryLogin(new Intent(), "asha", "wrong");
        assertEquals("User name or password is wrong!", alertMessage());
        assertNull(shadowOf(login).getNextStartedActivity());
        // A refused login must leave the user table empty.
        assertEquals(0, new DatabaseHandler(login).getUsersCount());
    }

    @Test
    public void anAccountAlreadyLoggedInIsNotAddedAgain() {
        login("asha", "asha@123");
        // With isFromMain set, logging in again as the account already stored brings up the
        // already-logged-in alert and adds no second row.
        tryLogin(new Intent().putExtra("isFromMain", true), "asha", "asha@123");
        assertEquals("User Already Logged In!", alertMessage());
        assertEquals(1, new DatabaseHandler(RuntimeEnvironment.getApplication()).getUsersCount());
    }
}
