/*
 * Shows a month calendar of a student's attendance, fetching one month's records from a SOAP
 * service when the calendar first appears and each time its month changes. Each fetch is a
 * CalenderEventList task: its constructor shows a blocking progress dialog, the background step
 * calls getCalenderEventData to store the reply in resultString, and onPostExecute dismisses the
 * dialog and calls setListData. setListData turns the reply into EventObjects and hands them to
 * the calendar view. resultString and progressDialog are shared fields, so each new fetch
 * overwrites what the previous one left.
 */
package in.veltedex.myschool;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.veltedex.myschool.calendar.CalendarCustomView;
import in.veltedex.myschool.calendar.model.EventObjects;
import in.veltedex.myschool.data.SharedPrefsData;
import in.veltedex.myschool.interfaces.OnDateClickListener;
import in.veltedex.myschool.interfaces.OnMonthChangeListener;
import in.veltedex.myschool.internet.InternetConnection;
import in.veltedex.myschool.internet.InternetErrors;
import in.veltedex.myschool.models.Users;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapPrimitive;

public class Attendance extends Fragment {
    CalendarCustomView mView;
    List<EventObjects> lstEvents;
    ProgressDialog progressDialog;
    SoapPrimitive resultString;
    int itemCount=0;
    public Attendance() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView=inflater.inflate(R.layout.fragment_attendance, container, false);
        // mView must be set before the first fetch starts, because setListData pushes the parsed
        // events into it.
        mView=(CalendarCustomView) rootView.findViewById(R.id.custom_calendar);

        if (InternetConnection.isInternetConnection(getContext())){
            // The month is sent one higher than the view reports, so a view month of 4 goes out as
            // 5. The third argument is parsed into the task's day field, but only year and month
            // reach the request.
            new CalenderEventList().execute(String.valueOf(mView.getCurrentYear()),String.valueOf(mView.getCurrentMonth()+1),"1");
        }
        else{
            InternetErrors.showErrorMessage(getContext(),"Error","Please check your internet connection.");
        }

        // Every month change starts a new fetch for that month, using the same one-higher month
        // numbering.
        mView.setOnMonthChangeListener(new OnMonthChangeListener() {
            @Override
            public void onMonthChange(int newYear, int newMonth,int number) {
                new CalenderEventList().execute(String.valueOf(newYear),String.valueOf((newMonth+1)),"1");
            }
        });

        // Date taps are accepted but do nothing on this screen.
        mView.setOnDateClickListener(new OnDateClickListener() {
            @Override
            public void onDateClickListener(int dd, int mm, int gYrea, int i) {

            }
        });


        return  rootView;
    }

    private class CalenderEventList extends AsyncTask<String, Void, Void> {
        int year,month,day;
        public CalenderEventList() {
            // The dialog is created and shown when the task object is constructed, before execute
            // is called. It ignores outside taps and the back key, so only onPostExecute or
            // onCancelled closes it.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.animated_progress));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... strings) {
             year=Integer.parseInt(strings[0]);
             month=Integer.parseInt(strings[1]);
             day=Integer.parseInt(strings[2]);
            // Runs on the background thread. The reply is left in the shared resultString rather
            // than returned, and setListData reads it from there.
            getCalenderEventData(year,month);

            return null;
        }

        @Override
        protected void onCancelled() {
            progressDialog.dismiss();
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // The dialog is dismissed before parsing, so it closes even when the reply is null or
            // cannot be parsed.
            progressDialog.dismiss();
            setListData();
        }
    }

    private void setListData(){

        if(resultString!=null){
            lstEvents=new ArrayList<>();
            try {
                // The first seven characters of the reply text are dropped before the rest is
                // parsed as JSON.
                JSONObject jsonObject = new JSONObject(resultString.toString().substring(7, resultString.toString().length()));
                // Without a Calender key, the list stays empty and the calendar is still given
                // that empty list.
                if (jsonObject.has("Calender")) {
                    JSONArray jsonArray = jsonObject.getJSONArray("Calender");
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonInsideObj = jsonArray.getJSONObject(i);

                        String date = jsonInsideObj.getString("Date");
                        String status = jsonInsideObj.getString("Status");

                        EventObjects obj =new EventObjects();
                        obj.setEventId("");
                        obj.setTitle("");
                        obj.setLastUpdate("");
                        obj.setStatus(status);

                        // Dates must look like day/month/year followed by a 24-hour time. A string
                        // that fails to parse leaves date1 null, and the event is still added with
                        // a null date.
                        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                        Date date1 = null;

                        try {
                            date1 = sdf.parse(date);

                        }catch (ParseException e){
                            e.printStackTrace();
                        }

                        obj.setDate(date1);
                        obj.setShowDate("");
                        lstEvents.add(obj);
                    }
                }
                // This is reached only after every record has parsed. A JSONException part way
                // through skips it, so the calendar gets nothing from that reply.
                mView.setUpCalendarEvents(lstEvents);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }


    private void getCalenderEventData(int year,int month) {
        // Reads the stored user on the background thread. The student ID, month and year are the
        // only request parameters.
        Users user = SharedPrefsData.getUserDetails(getContext());

        HashMap<String, Object> m = new HashMap<String, Object>();
        m.put("student_ID",user.getStudentId());
        m.put("monthno",month);
        m.put("year",year);
        // setListData skips a null result, so a failed call shows no events and raises no error.
        resultString = InternetConnection.reponseString("Calender_Attendence_bymonth", "https://school-service.example/service.asmx", m);
    }

}
