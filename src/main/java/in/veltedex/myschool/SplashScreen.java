/*
 * Launch screen that gates start-up on the storage permission, then routes the user to login or to
 * the main screen. On API 23 and above onCreate asks for the permission, and only an existing
 * grant leads straight to continueProcess. continueProcess checks connectivity and runs AutoLogin
 * after three seconds. AutoLogin opens Login unless a user id, name and domain are saved;
 * otherwise ListSliderItems fetches the slider data, stores it in the local database with its
 * version, and opens MainActivity whether or not that succeeded.
 */
package in.veltedex.myschool;

import android.Manifest;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.widget.Toast;

import in.veltedex.myschool.data.SharedPrefsData;
import in.veltedex.myschool.db.DatabaseHandler;
import in.veltedex.myschool.internet.Consts;
import in.veltedex.myschool.internet.InternetConnection;
import in.veltedex.myschool.internet.InternetErrors;
import in.veltedex.myschool.internet.Messages;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapPrimitive;

public class SplashScreen extends AppCompatActivity {

    /**
     * Value returned by the connection-error snackbar helper; 1 triggers another connectivity
     * check.
     */
    int retry;
    SoapPrimitive resultString;
    CoordinatorLayout mLayout;
    /**
     * Request code that onRequestPermissionsResult matches to recognise the storage request.
     */
    private static final int REQUEST_FOR_STORAGE_PERMISSION = 123;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash_screen);
        mLayout = (CoordinatorLayout) findViewById(R.id.splashLayout);
        // Runtime permissions exist only from API 23; older versions grant them at install, so
        // start-up goes straight on.
        if(Build.VERSION.SDK_INT>=23) {
            // When false, a permission request is pending and start-up resumes from
            // onRequestPermissionsResult instead.
            if(checkForPermission()) {
                continueProcess();
            }
        } else {
            continueProcess();
        }
    }

    private void continueProcess() {
        final Handler handler = new Handler();
        if (InternetConnection.isInternetConnection(this)) {
            // The three-second delay keeps the splash visible before AutoLogin runs.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    AutoLogin();
                }
            }, 3000);
        } else {
            // A result of 1 re-checks connectivity at once; a second offline result shows the
            // error again and, if that also returns 1, closes the activity. Any other result
            // leaves the app waiting on this screen.
            retry = InternetErrors.SnakInternetConnectionError(mLayout);
            if (retry == 1) {
                if (InternetConnection.isInternetConnection(SplashScreen.this)) {
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            AutoLogin();
                        }
                    }, 3000);
                } else {
                    retry = InternetErrors.SnakInternetConnectionError(mLayout);
                    if (retry == 1) {
                        finish();
                    }
                }
            }
        }
    }

    /**
     * Returns true only when the permission is already held; otherwise it starts a request and
     * returns false.
     */
    private boolean checkForPermission() {

        if(Build.VERSION.SDK_INT>=23) {
            if(checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                return true;
            }
        }

        if(Build.VERSION.SDK_INT>=23) {
            if (shouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                // This path also just requests the permission again, through ActivityCompat.
                showPermissionRationaleSnackBar();
            } else {
                requestPermissions(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_FOR_STORAGE_PERMISSION);
            }
        }
        return false;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(requestCode==REQUEST_FOR_STORAGE_PERMISSION) {
            // An empty result array, as when the request is interrupted, leaves the app on the
            // splash screen.
            if(grantResults.length>0) {
                if(grantResults[0]==PackageManager.PERMISSION_GRANTED) {
                    // A grant goes straight to AutoLogin, without the connectivity check or the
                    // three-second delay of continueProcess.
                    AutoLogin();
                } else {
                    if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        showPermissionRationaleSnackBar();
                    } else {
                        // With no rationale left to show, the permission can only be granted from
                        // system settings, and the splash stays open.
                        Toast.makeText(this, "Go to settings and enable permission", Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    private void showPermissionRationaleSnackBar() {
        ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQUEST_FOR_STORAGE_PERMISSION);
    }

    public void AutoLogin() {
        SharedPreferences prefs = getSharedPreferences(getString(R.string.prefs_user_login), MODE_PRIVATE);
        // Missing keys default to "", so a user with no saved id, name or domain counts as logged
        // out.
        String uId = prefs.getString(getString(R.string.prefs_user_id), "");
        String uName = prefs.getString(getString(R.string.prefs_student_name), "");
        String uDomain = prefs.getString(getString(R.string.prefs_domainId), "");
        if (uName != null && !uName.isEmpty() && uId != null && !uId.isEmpty() && uDomain != null && !uDomain.isEmpty()) {
            ListSlider();
        } else {
            Intent loginIntent = new Intent(SplashScreen.this, Login.class);
            startActivity(loginIntent);
            // Finishing keeps Back from returning to the splash.
            finish();
        }
    }

    private void ListSlider() {
        new ListSliderItems().execute();
    }

    private class ListSliderItems extends AsyncTask<String, Void, Void> {
        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(String... strings) {
            String Domain = SharedPrefsData.getDomainId(SplashScreen.this);
            HashMap<String, Object> request = new HashMap<>();
            // When no domain is saved, the request goes out without a domainID parameter.
            if (Domain != null && !Domain.equalsIgnoreCase("")) {
                request.put("domainID", Domain);
            }
            resultString = InternetConnection.reponseString("slider", "https://portal.example/service.asmx", request);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            String result;
            if (resultString != null) {
                // Drops the first seven characters before parsing, as the post list does.
                result = resultString.toString().substring(7, resultString.toString().length());
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // If "ver" is missing, the JSONException path runs and nothing is stored;
                    // otherwise the whole JSON text is saved together with that value.
                    String res = jsonObject.getString("ver");
                    DatabaseHandler db = new DatabaseHandler(SplashScreen.this);
                    db.addSliders(result, res);

                } catch (JSONException e) {
                    Messages.CustomToast(SplashScreen.this, Consts.ERROR, "Could not load the slider!");
                }
            } else {
                Messages.CustomToast(SplashScreen.this, Consts.ERROR, "Could not load the slider!");
            }
            // the main screen shows the slider saved last when a new one could not be loaded
            Intent MainIntent = new Intent(SplashScreen.this, MainActivity.class);
            // Reached on every outcome, so a slider failure only shows a toast and never blocks
            // start-up.
            startActivity(MainIntent);
            finish();
        }
    }
}
