/*
 * Hosts the main screen after sign-in: a drawer of sections shown as fragments, an account spinner
 * in the drawer, and the title bar that follows the visible fragment. onCreate wires the views,
 * fills the spinner from the local database, attaches its listener and shows Home, in that order.
 * Choosing the spinner's first entry starts Login for a result, and onActivityResult either
 * rebuilds the list or restores the selection. The Firebase token is sent to the web service once
 * it arrives. Broadcasts are received only between onResume and onPause. Logging out clears stored
 * users and preferences and returns to Login.
 */
package in.veltedex.myschool;

import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.NavigationView;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;

import in.veltedex.myschool.data.SharedPrefsData;
import in.veltedex.myschool.db.DatabaseHandler;
import in.veltedex.myschool.internet.InternetConnection;
import in.veltedex.myschool.internet.Messages;
import in.veltedex.myschool.models.Users;
import in.veltedex.myschool.notifications.NotificationUtils;
import in.veltedex.myschool.sharedPrefs.SharedPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapPrimitive;

public class MainActivity extends AppCompatActivity
        implements NavigationView.OnNavigationItemSelectedListener {

    public static final String TAG = "School App";
    private BroadcastReceiver mRegistrationBroadcastReceiver;
    FragmentManager fragmentManager;
    TextView txtUserName;
    TextView txtSchoolName;
    CoordinatorLayout coordinatorLayout;
    /**
     * Stored accounts in database order; entry i appears at spinner position i + 1 because
     * position 0 is the add-account entry.
     */
    List<Users> users;
    Spinner spinner;
    /**
     * Spinner labels: "+ Add Accounts" first, then one student name per stored user.
     */
    ArrayList<String> loggedUsers;
    /**
     * Domain name of the current user, shown as the title whenever Home is visible.
     */
    String HomeTitle = "";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // Reads the current user saved in shared preferences; only its domain name is used here,
        // as the Home title.
        Users users = SharedPrefsData.getUserDetails(this);
        HomeTitle = users.getDomainName();

        DrawerLayout drawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        ActionBarDrawerToggle actionBarDrawerToggle = new ActionBarDrawerToggle(this,
                drawerLayout, toolbar, R.string.navigation_drawer_open,
                R.string.navigation_drawer_close
        );
        drawerLayout.setDrawerListener(actionBarDrawerToggle);
        actionBarDrawerToggle.syncState();
        actionBarDrawerToggle.setDrawerIndicatorEnabled(true);

        // initComponents must run first because it sets spinner and fragmentManager, which the
        // later calls use; the listener is attached after setData, so the first selection is made
        // before any listener exists.
        initComponents();
        setData();
        setListeners();
        setDefaultFragment();

    }

    private void initComponents() {
        NavigationView navigationView = (NavigationView) findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        View headerLayout = navigationView.getHeaderView(0);
        txtUserName = (TextView) headerLayout.findViewById(R.id.txtUserName);
        txtSchoolName = (TextView) headerLayout.findViewById(R.id.txtSchoolName);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        spinner = (Spinner) navigationView.getMenu().findItem(R.id.navigation_drawer_item3).getActionView();
        fragmentManager = getSupportFragmentManager();

        // The token arrives asynchronously; on success it is sent to the service, and on failure
        // it is only logged.
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }
                        String token = task.getResult().getToken();
                        Messages.debugOnLog("device_token", token);
                        registerDevice(token);
                    }
                });
        // One receiver serves all three actions registered in onResume; a "registrationComplete"
        // broadcast subscribes the device to the "global" topic.
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {


                if (intent.getAction().equals("registrationComplete")) {
                    // registration completed
                    // now subscribe to `global` topic to receive app wide notifications
                    Messages.debugOnLog("FCMToken", intent.getStringExtra("token"));
                    FirebaseMessaging.getInstance().subscribeToTopic("global");

                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received

                    String message = intent.getStringExtra("message");

                } else if (intent.getAction().equals("refresh_note_list")) {
                    boolean refresh = intent.getBooleanExtra("refresh", false);
                }
            }
        };
    }

    @Override
    protected void onPause() {
        // Pairs with the three registrations in onResume, so broadcasts reach this receiver only
        // while the activity is in the foreground.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }

    private void registerDevice(String token) {
        RegisterDeviceToken deviceToken = new RegisterDeviceToken();
        deviceToken.execute(token);

    }

    private class RegisterDeviceToken extends AsyncTask<String, Void, Void> {
        SoapPrimitive device;

        @Override
        protected Void doInBackground(String... strings) {
            // The token is registered together with the user id stored in shared preferences; the
            // response is only logged.
            String userId = SharedPrefsData.getUserId(MainActivity.this);
            HashMap<String, Object> device = new HashMap<>();
            device.put("deviceID", strings[0]);
            device.put("UserID", userId);
            Messages.debugOnLog("paramsdevice", userId + "\n" + strings[0]);
            this.device = InternetConnection.reponseString("insertdevice_ForAndroid", "https://school-service.example/service.asmx", device);
            return null;
        }

        @Override
        protected void onPreExecute() {
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (device != null) {
                Messages.debugOnLog("DeviceTokenReg", device.toString());
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // register registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));
        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));
        // Each action gets its own filter, but all three deliver to the same receiver.
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("refresh_note_list"));
        // clear the notification area when the app is opened
        NotificationUtils.clearNotifications(getApplicationContext());

    }

    private void setData() {

        DatabaseHandler dbHelper = new DatabaseHandler(this);
        loggedUsers = new ArrayList<>();
        // Position 0 always holds this entry, so even an empty table leaves one item in the list.
        loggedUsers.add("+ Add Accounts");
        int count = dbHelper.getUsersCount();
        // Example: with two stored users A and B the list becomes ["+ Add Accounts", A, B], and
        // position 2 maps back to users.get(1), which is B.
        if (count > 0) {
            DatabaseHandler db = new DatabaseHandler(this);
            users = db.getUsers();
            for (int i = 0; i < count; i++) {
                loggedUsers.add(users.get(i).getStudentName());
                Log.e("ListUsers", users.get(i).getStudentName());
            }
            spinner.setAdapter(new ArrayAdapter(this, android.R.layout.simple_spinner_dropdown_item, loggedUsers));
            if (spinner.getCount() > 0) {
                // Position 1 is the first stored user, so the global user is set to users.get(0)
                // to match the selection.
                spinner.setSelection(1, true);
                GlobalVariables.user = users.get(0);
            }
            try {
                // If no global user is set, the stack trace is printed and the header text stays
                // as it was.
                txtUserName.setText("Welcome! " + GlobalVariables.user.getStudentName());
                txtSchoolName.setText(GlobalVariables.user.getSchoolName());
            } catch (NullPointerException nullE) {
                nullE.printStackTrace();
            }
        } else {
            // No stored accounts: the database users are logged out, and when the saved user is
            // also logged out, preferences are cleared and Login replaces this screen.
            new DatabaseHandler(this).logouUsers();
            if (SharedPrefsData.logoutCurrentUser(this)) {
                SharedPrefs.clearKeys(MainActivity.this);
                finish();
                startActivity(new Intent(MainActivity.this, Login.class));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request code 1 is the one passed with the add-account Login in setListeners.
        if (requestCode == 1)
            // Make sure the request was successful
            if (resultCode == RESULT_OK) {
                // The extra defaults to 0, so only Login's explicit result 1 rebuilds the list
                // through setData, which also selects position 1 again.
                int result = data.getIntExtra("result", 0);
                if (result == 1) {
                    setData();
                }
            } else {
                // no account was added: the spinner goes back to the current user
                spinner.setSelection(users.indexOf(GlobalVariables.user) + 1);
            }
    }

    private void setListeners() {
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {

                // Position i maps to users.get(i - 1); the chosen user is saved to shared
                // preferences as well as to the global variable.
                if (i != 0) {
                    txtUserName.setText("Welcome! " + loggedUsers.get(i));
                    GlobalVariables.user = users.get(i - 1);
                    SharedPrefsData.saveUserDetails(MainActivity.this, GlobalVariables.user);
                } else {
                    // The "isFromMain" extra makes Login report a cancelled result when backed
                    // out, which onActivityResult uses to restore the selection.
                    startActivityForResult(new Intent(MainActivity.this, Login.class).putExtra("isFromMain", true), 1);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> adapterView) {

            }
        });
    }

    private void setDefaultFragment() {
        Home home = new Home();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        // The default Home is not added to the back stack, so pressing back from it leaves the
        // activity.
        transaction.replace(R.id.container_body, home, "Home");
        transaction.commit();
        setActionBarTitle(HomeTitle);
    }

    @Override
    public void onBackPressed() {
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            // count is one less than the number of entries, so count - 1 indexes the entry that
            // will be on top after this pop; with three entries, count is 2 and entry 1 is read.
            int count = fragmentManager.getBackStackEntryCount() - 1;
            if (count > 0) {
                if (fragmentManager.getBackStackEntryAt(count - 1) != null) {
                    String name = fragmentManager.getBackStackEntryAt(count - 1).getName();
                    if (name != null) {
                        int id = -1;
                        // Names must equal the tags used in onNavigationItemSelected; a name that
                        // matches no case leaves id at -1, and the title is not changed.
                        switch (name) {
                            case "Attendance":
                                id = 6;
                                break;
                            case "noticeboard":
                                id = 1;
                                break;
                            case "Gallery":
                                id = 2;
                                break;
                            case "post":
                                id = 3;
                                break;
                            case "holidays":
                                id = 4;
                                break;
                            case "userAccount":
                                id = 5;
                                break;
                            case "homework":
                                id = 8;
                                break;
                            case "enotes":
                                id = 7;
                                break;
                            case "progressReport":
                                id = 9;
                                break;
                            case "Home":
                                id = 0;
                                break;
                            case "Thoughtoftheday":
                                id = 10;
                                break;
                        }
                        switch (id) {
                            case 0:
                                setActionBarTitle(HomeTitle);
                                break;
                            case 1:
                                setActionBarTitle("Noticeboard");
                                break;
                            case 2:
                                setActionBarTitle("Gallery");
                                break;
                            case 3:
                                setActionBarTitle("Posts");
                                break;
                            case 4:
                                setActionBarTitle("Holidays");
                                break;
                            case 5:
                                setActionBarTitle("User Account");
                                break;
                            case 6:
                                setActionBarTitle("Attendance");
                                break;
                            case 7:
                                setActionBarTitle("E-Notes");
                                break;
                            case 8:
                                setActionBarTitle("Homework");
                                break;
                            case 9:
                                setActionBarTitle("Progress Report");
                                break;
                            case 10:
                                setActionBarTitle("Thought of the day");
                                break;
                        }
                    } else {
                        setActionBarTitle(HomeTitle);
                    }
                }
            } else {
                // With zero or one entry, popping returns to the default Home, so its title is
                // restored.
                setActionBarTitle(HomeTitle);
            }
            // The title is set before the pop; super then pops the fragment back stack or, when it
            // is empty, closes the activity.
            super.onBackPressed();

        }
    }

    enum FRAGMENT_TAG {
        HOME, ATTANDANCE, NOTICEBOARD, HOMEWORK, PROGRESS_REPORT,
        ENOTES, ACCOUNTS, THOUGHTS_OF_THE_DAY, GALLERY, CALANDER, POST, SCHOOL_NETWORK,SHINING_STAR
    }

    private void setActionBarTitle(String title) {
        getSupportActionBar().setTitle(title);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
// Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
//noinspection SimplifiableIfStatement
        if (id == R.id.mnuLogout) {
            // Same logout path as setData uses when no accounts are stored.
            new DatabaseHandler(this).logouUsers();
            if (SharedPrefsData.logoutCurrentUser(this)) {
                SharedPrefs.clearKeys(MainActivity.this);
                finish();
                startActivity(new Intent(MainActivity.this, Login.class));
            }
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @SuppressWarnings("StatementWithEmptyBody")
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();
        String title, fragmentTag;
        // Both start as the app name; a menu item with no case below leaves fragment null, so only
        // the drawer closes.
        title = fragmentTag = getString(R.string.app_name);
        Fragment fragment = null;
        switch (id) {
            case R.id.nav_home:
                fragment = new Home();
                fragmentTag = "Home";
                title = HomeTitle;
                break;
            case R.id.nav_attendance:
                fragment = new Attendance();
                fragmentTag = "Attendance";
                title = "Attendance";
                break;
            case R.id.nav_notice_board:
                fragment = new Noticeboard();
                fragmentTag = "noticeboard";
                title = getString(R.string.title_activity_notice_board);
                break;
            case R.id.nav_homework:
                fragment = new Homework();
                fragmentTag = "homework";
                title = "Homework";
                break;
            case R.id.nav_progressreport:
                fragment = new ProgressReport();
                fragmentTag = "progressReport";
                title = "Progress Report";
                break;
            case R.id.nav_accounts:
                fragment = new UserAccount();
                fragmentTag = "userAccount";
                title = "User Account";
                break;
            case R.id.nav_gallery:
                fragment = new Gallery();
                fragmentTag = "Gallery";
                title = getString(R.string.title_activity_gallary);
                break;
        }
        if (fragment != null) {
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            transaction.replace(R.id.container_body, fragment, fragmentTag);
            // The back-stack name equals the fragment tag, which onBackPressed reads to choose the
            // title.
            transaction.addToBackStack(fragmentTag);
            transaction.commit();
            getSupportActionBar().setTitle(title);
        }
        DrawerLayout drawer = (DrawerLayout) findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Asks the service for the domain's Facebook link and opens it with an ACTION_VIEW intent.
     */
    private class LoadFacebook extends AsyncTask<String, Void, Void> {

        ProgressDialog progressDialog;
        SoapPrimitive resultString = null;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog = new ProgressDialog(MainActivity.this);
            progressDialog.setMessage("Please wait while processing...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... strings) {
            Users users = SharedPrefsData.getUserDetails(MainActivity.this);
            HashMap<String, Object> map = new HashMap<>();
            map.put("domainId", users.getDomainId());
            resultString = InternetConnection.reponseString("URLfor_Facebook", "https://school-service.example/service.asmx", map);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            if (resultString != null && !resultString.toString().isEmpty()) {

                JSONObject jsonObject = null;
                Intent i = null;
                try {
                    // After the first seven characters are dropped, the URL is read from the
                    // "link_URL" field of the first object in the "Link" array.
                    jsonObject = new JSONObject(resultString.toString().substring(7, resultString.toString().length()));
                    i = new Intent(Intent.ACTION_VIEW, Uri.parse(jsonObject.getJSONArray("Link").getJSONObject(0).getString("link_URL")));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                startActivity(i);

            }
        }
    }
}
