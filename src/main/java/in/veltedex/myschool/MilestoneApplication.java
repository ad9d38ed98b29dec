/*
 * Initializes the Instamojo library when the application process starts, before any activity.
 */
package in.veltedex.myschool;

import android.app.Application;

import com.instamojo.android.Instamojo;

public class MilestoneApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Instamojo.initialize(this);
    }
}
