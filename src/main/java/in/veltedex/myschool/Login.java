/*
 * Signs a user in against the school web service and stores the returned account, either as the
 * first account or as an extra account added from MainActivity. A click checks connectivity and
 * the two fields, then runs AuthenticateLogin. AuthenticateLogin posts the credentials and
 * decides, from what the local database already holds, whether to return a result to MainActivity
 * or to fetch the slider. ListSliderItems does that fetch and then opens MainActivity. Both tasks
 * share the progressDialog and resultString fields, so they must run in that order.
 */
package in.veltedex.myschool;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import in.veltedex.myschool.data.SharedPrefsData;
import in.veltedex.myschool.db.DatabaseHandler;
import in.veltedex.myschool.internet.Consts;
import in.veltedex.myschool.internet.InternetConnection;
import in.veltedex.myschool.internet.InternetErrors;
import in.veltedex.myschool.internet.Messages;
import in.veltedex.myschool.models.Users;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapPrimitive;

public class Login extends AppCompatActivity {

    public static final String TAG = "Login";
    EditText edtUserName, edtPassword;
    Button btnLogin;
    CoordinatorLayout coordinatorLayout;
    /**
     * Created in AuthenticateLogin's constructor and reused by ListSliderItems, so the slider task
     * depends on a login task having been built first.
     */
    ProgressDialog progressDialog;
    /**
     * Written by each task's doInBackground and read in its onPostExecute; the slider fetch
     * overwrites the login response only after that response has been saved.
     */
    SoapPrimitive resultString;
    /**
     * True only when the "isFromMain" extra says MainActivity opened this screen to add an
     * account; onBackPressed uses it to choose the result.
     */
    boolean isFromMainActivity = false;
    String OneSignalUser = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);

        edtUserName = (EditText) findViewById(R.id.edtUserName);
        edtPassword = (EditText) findViewById(R.id.edtPassword);
        btnLogin = (Button) findViewById(R.id.btnLogin);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
            isFromMainActivity = bundle.getBoolean("isFromMain");

        //send data to server
        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection no request is made, and the error is shown on
                // coordinatorLayout.
                if (InternetConnection.isInternetConnection(Login.this))
                    Login(edtUserName.getText().toString(), edtPassword.getText().toString());
                else {
                    InternetConnection.showInternetConnectionErr(coordinatorLayout);
                }
            }
        });
    }

    private void Login(String userName, String password) {
        if (isEmpty(userName, password)) {
            // A new task is built on each call because an AsyncTask instance can be executed only
            // once.
            AuthenticateLogin authenticateLogin = new AuthenticateLogin();
            authenticateLogin.execute(userName, password);
        }
    }

    // Returns true when both fields are filled in; otherwise flags the empty field
    private boolean isEmpty(String userName, String password) {

        if ((userName.equals(null) || userName.isEmpty()) || (password.equals(null) || password.isEmpty())) {
            // When both fields are empty only the username error is shown; the password is checked
            // on a later click.
            if (userName.equals(null) || userName.isEmpty()) {
                edtUserName.requestFocus();
                edtUserName.setError("Please enter username");
            } else {

                if (password.equals(null) || password.isEmpty()) {
                    edtPassword.requestFocus();
                    edtPassword.setError("Please enter password");
                }
            }
            return false;
        } else {
            return true;
        }
    }

    private class AuthenticateLogin extends AsyncTask<String, Void, Void> {

        /**
         * Runs on the UI thread where the task is constructed, so the dialog appears before the
         * request starts; being non-cancelable, it blocks a second tap while the request runs.
         */
        public AuthenticateLogin() {
            progressDialog = new ProgressDialog(Login.this);
            progressDialog.setMessage("Please wait while processing...");
            progressDialog.setCancelable(false);
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            HashMap<String, Object> webParams = new HashMap<String, Object>();
            // params[0] and params[1] are the username and password, in the order passed to
            // execute in Login.
            webParams.put("Username", params[0]);
            webParams.put("password", params[1]);

            resultString = InternetConnection.reponseString("getuserdetail", "https://school-service.example/service.asmx", webParams);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
            // A null response, meaning the call failed, only dismisses the dialog and shows no
            // message.
            if (resultString != null) {
                Messages.debugOnLog(TAG, resultString.toString());
                Users users = new Users();

                try {
                    DatabaseHandler db = new DatabaseHandler(Login.this);
                    // Stored users mean another account is being added from MainActivity; an empty
                    // table means this is the first sign-in.
                    if (db.getUsersCount() != 0) {
                        // An account already stored as "Online" is not saved again; the message is
                        // shown and this screen stays open.
                        boolean isLoggedIn = new DatabaseHandler(Login.this).isUserExists(edtUserName.getText().toString(),
                                edtPassword.getText().toString(), "Online");
                        DatabaseHandler dbHandler = new DatabaseHandler(Login.this);
                        dbHandler.getUser(edtUserName.getText().toString());
                        if (!isLoggedIn) {
                            // saveUserDetails both stores the response and reports whether the
                            // credentials were valid; false is shown as a wrong username or
                            // password.
                            boolean isValidLogin = users.saveUserDetails(Login.this, resultString.toString(),
                                    edtUserName.getText().toString(), edtPassword.getText().toString(), "Online");
                            if (isValidLogin) {

                                Intent intent1 = new Intent();
                                // MainActivity.onActivityResult rebuilds its account list only for
                                // RESULT_OK with result 1.
                                intent1.putExtra("result", 1);
                                setResult(Activity.RESULT_OK, intent1);
                                finish();

                            } else {
                                InternetErrors.showErrorMessage(Login.this, "Error!", "User name or password is wrong!");
                                Intent intent = new Intent();
                                setResult(Activity.RESULT_CANCELED, intent);
                                finish();
                            }
                        } else {
                            Messages.showErrorMessage(Login.this, "Error!", "User Already Logged In!");
                        }
                    } else {
                        boolean isValidLogin = users.saveUserDetails(Login.this, resultString.toString(),
                                edtUserName.getText().toString(), edtPassword.getText().toString(), "Online");
                        if (isValidLogin) {
                            // The first account loads the slider before the main screen opens.
                            ListSlider();
                        } else {
                            InternetErrors.showErrorMessage(Login.this, "Error!", "User name or password is wrong!");
                        }
                    }
                } catch (NullPointerException nullE) {
                    // A NullPointerException raised while reading or saving the response is
                    // reported with this generic message.
                    InternetErrors.showErrorMessage(Login.this, "Error!", "Could not read the login details!");
                }
            }
        }
    }

    private void ListSlider() {
        new ListSliderItems().execute();
    }

    private class ListSliderItems extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {
            // Shows the same dialog again, since AuthenticateLogin.onPostExecute has just
            // dismissed it.
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... voids) {
            // The domain id stored in shared preferences becomes the service's domainID parameter.
            String domainId = SharedPrefsData.getDomainId(Login.this);
            HashMap<String, Object> webparms = new HashMap<>();
            webparms.put("domainID", domainId);
            resultString = InternetConnection.reponseString("slider", "https://school-service.example/service.asmx", webparms);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            progressDialog.dismiss();
            if (resultString != null) {
                JSONObject jsonObject = null;
                try {
                    // The first seven characters of the response are dropped and the rest is
                    // parsed as JSON; the whole remaining text is stored together with its "ver"
                    // value.
                    String object = resultString.toString().substring(7, resultString.toString().length());
                    Messages.debugOnLog("Slider", object);
                    jsonObject = new JSONObject(object);
                    String ver = jsonObject.getString("ver");
                    DatabaseHandler dbHandler = new DatabaseHandler(Login.this);
                    dbHandler.addSliders(object, ver);
                } catch (JSONException e) {
                    // A parse failure only shows a toast and does not stop the main screen from
                    // opening below.
                    Messages.CustomToast(Login.this, Consts.ERROR, "Could not load the slider!");
                }
            } else {
                Messages.CustomToast(Login.this, Consts.ERROR, "Could not load the slider!");
            }
            // the user is saved, so the main screen opens without the slider
            startActivity(new Intent(Login.this, MainActivity.class));
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reporting RESULT_CANCELED makes MainActivity set its spinner back to the current user
        // instead of leaving it on "+ Add Accounts".
        if (isFromMainActivity) {
            Intent intent = new Intent();
            setResult(Activity.RESULT_CANCELED, intent);
            finish();
        }
    }
}
