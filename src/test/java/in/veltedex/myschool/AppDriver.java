package in.veltedex.myschool;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * Drives the app as Android and a user would under Robolectric: runs the main looper while the
 * app's background requests to the stand-in service finish, follows started activities, types and
 * taps.
 */
final class AppDriver {

    private AppDriver() {
    }

    // Runs the main looper (its clock too) until the condition holds
    static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("Timed out waiting for " + what);
            }
            step();
        }
        step();
    }

    // Lets running requests finish when there is nothing to wait for
    static void settle() {
        for (int i = 0; i < 30; i++) {
            step();
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        try {
            Thread.sleep(15);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
    }

    static <T extends Activity> T start(Class<T> activity, Intent intent) {
        return Robolectric.buildActivity(activity, intent).setup().get();
    }

    // Waits for the activity that `from` starts, then starts it as Android would
    @SuppressWarnings("unchecked")
    static <T extends Activity> T follow(Activity from, Class<T> expected) {
        waitFor(expected.getSimpleName() + " to start", () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent.getComponent() == null || !expected.getName().equals(intent.getComponent().getClassName())) {
            fail("Started " + intent + " instead of " + expected.getName());
        }
        return start(expected, intent);
    }

    // Hands the result of an activity started for a result back to the one that started it
    static void returnResult(Activity caller, Activity started) {
        waitFor(started.getClass().getSimpleName() + " to finish", started::isFinishing);
        shadowOf(caller).receiveResult(started.getIntent(), shadowOf(started).getResultCode(), shadowOf(started).getResultIntent());
        settle();
    }

    // Waits for an alert (not a progress dialog) and gives its message
    static String alertMessage() {
        waitFor("an alert", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog));
        return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
    }

    static void type(Activity activity, int field, String text) {
        ((EditText) activity.findViewById(field)).setText(text);
    }

    // Logs in on a new Login screen and returns the main screen with its menu loaded
    static MainActivity login(String user, String password) {
        Login login = start(Login.class, new Intent());
        type(login, R.id.edtUserName, user);
        type(login, R.id.edtPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        MainActivity main = follow(login, MainActivity.class);
        waitFor("the menu and its counters", () -> {
            Home home = (Home) main.getSupportFragmentManager().findFragmentByTag("Home");
            return home.mAdapter != null && home.resultString != null;
        });
        return main;
    }

    // Taps Home's menu button at this position
    static void openMenu(MainActivity main, int position) {
        RecyclerView menu = main.findViewById(R.id.rvMenuButtons);
        menu.scrollToPosition(position);
        settle();
        menu.findViewHolderForAdapterPosition(position).itemView.performClick();
        settle();
    }

    // Adds up the rows that an adapter announces to its list; RecyclerView needs them to match its items
    static final class AnnouncedRows extends RecyclerView.AdapterDataObserver {
        private final RecyclerView.Adapter<?> adapter;
        int rows;

        AnnouncedRows(RecyclerView.Adapter<?> adapter) {
            this.adapter = adapter;
            rows = adapter.getItemCount();
            adapter.registerAdapterDataObserver(this);
        }

        @Override
        public void onChanged() {
            rows = adapter.getItemCount();
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            rows += itemCount;
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            rows -= itemCount;
        }
    }

    static List<String> texts(View view) {
        List<String> texts = new ArrayList<>();
        if (view.getVisibility() != View.VISIBLE) {
            return texts;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) view).getChildAt(i)));
            }
        }
        return texts;
    }
}
