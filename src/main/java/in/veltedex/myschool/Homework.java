/*
 * Shows a month calendar with homework marked on it and lists the homework for a tapped day. Each
 * time a month is shown, ListHomework sends the year and the one-based month, with the user's
 * class, to a SOAP service. setData turns the reply into one EventObjects per homework entry,
 * stamped with its day's date, and hands the list to the calendar. A date tap filters that same
 * list by day, month and year into the RecyclerView, so taps see only the last month fetched.
 */
package in.veltedex.myschool;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.veltedex.myschool.adapters.HomeworkAdapter;
import in.veltedex.myschool.calendar.CalendarCustomView;
import in.veltedex.myschool.calendar.model.EventObjects;
import in.veltedex.myschool.data.SharedPrefsData;
import in.veltedex.myschool.interfaces.OnDateClickListener;
import in.veltedex.myschool.interfaces.OnMonthChangeListener;
import in.veltedex.myschool.internet.Consts;
import in.veltedex.myschool.internet.InternetConnection;
import in.veltedex.myschool.internet.Messages;
import in.veltedex.myschool.models.Users;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * A simple {@link Fragment} subclass.
 */
public class Homework extends Fragment {

    ProgressDialog progressDialog;
    SoapPrimitive resultString;
    /**
     * All homework of the last month fetched; it is replaced on each parse and read by showEvents.
     */
    List<EventObjects> lstEvents;
    RecyclerView rvHomeWork;
    HomeworkAdapter mAdapter;
    CalendarCustomView calendarView;

    public Homework() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_homework, container, false);
        rvHomeWork=(RecyclerView)view.findViewById(R.id.rvHomework);
        calendarView=(CalendarCustomView)view.findViewById(R.id.custom_calendar);
        // Calendar months are zero-based, so one is added; the arguments are year, month, then
        // day.
        new ListHomework().execute(""+calendarView.getCurrentYear(),""+(calendarView.getCurrentMonth()+1),"1");
        calendarView.setOnMonthChangeListener(new OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month, int firstDate) {
                new ListHomework().execute(""+year,""+(month+1),"1");
            }
        });

        calendarView.setOnDateClickListener(new OnDateClickListener() {
            @Override
            public void onDateClickListener(int position, int mDay, int mMonth, int mYear) {
                // The month is made one-based here to match the comparison in showEvents.
                showEvents(mDay,mMonth+1,mYear);
            }
        });

        return view;
    }

    /**
     * Clears the list first, so a day without homework shows nothing. For example, a tap on day 5
     * of the third month passes mMonth 3; an event whose Calendar.MONTH is 2 matches, because 2
     * plus one is 3, provided its DATE is 5 and its YEAR is equal.
     */
    private void showEvents(int mDay,int mMonth,int mYear){
        rvHomeWork.setAdapter(null);
        if(lstEvents!=null && lstEvents.size()>0){
            List<EventObjects> filterList= new ArrayList<>();
            Calendar cal= Calendar.getInstance();
            for(int i=0;i<lstEvents.size();i++){
                // Entries whose date failed to parse have no date and are skipped.
                if(lstEvents.get(i).getDate()==null) continue;
                cal.setTime(lstEvents.get(i).getDate());
                int day = cal.get(Calendar.DATE);
                int month = cal.get(Calendar.MONTH); //January is 0
                int year = cal.get(Calendar.YEAR);

                if(mDay==day && mMonth==(month+1) && mYear==year){
                    filterList.add(lstEvents.get(i));
                }
            }
            if(filterList.size()>0) {
                rvHomeWork.setHasFixedSize(true);
                rvHomeWork.setLayoutManager(new LinearLayoutManager(getContext()));
                mAdapter = new HomeworkAdapter(filterList, rvHomeWork, getContext());
                rvHomeWork.setAdapter(mAdapter);
            }
        }
    }

    /**
     * Expects a Calender array whose items each hold a Date string and a Homework array of subject
     * and work entries; every homework item gets its day's parsed date.
     */
    private void setData(){
        if (resultString != null) {
            try {
                lstEvents = new ArrayList<>();
                // Same reply shape as in Home: the first seven characters are removed before the
                // JSON parse.
                JSONObject json = new JSONObject(resultString.toString().substring(7, resultString.toString().length()));
                if (json.has("Calender")) {
                    JSONArray calender = json.getJSONArray("Calender");
                    for (int i = 0; i < calender.length(); i++) {
                        JSONObject objcalender = calender.getJSONObject(i);
                        String strDate = objcalender.getString("Date");
                        JSONArray array = objcalender.getJSONArray("Homework");

                        // The pattern is day/month/year then hour:minute:second; text that does
                        // not match leaves the date null for every homework item of that day.
                        SimpleDateFormat dateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                        Date homeWorkDate = null;
                        try {
                            homeWorkDate = dateFormat.parse(strDate);
                        } catch (ParseException e) {
                            e.printStackTrace();
                        }
                        for (int j = 0; j < array.length(); j++) {
                            JSONObject objhomework = array.getJSONObject(j);
                            String strSubject = objhomework.getString("subject");
                            String strWork = objhomework.getString("work");

                            EventObjects objEvent= new EventObjects();
                            objEvent.setDate(homeWorkDate);
                            objEvent.setSubjectName(strSubject);
                            objEvent.setWork(strWork);
                            lstEvents.add(objEvent);
                        }

                    }

                    // Reached only when the Calender key exists; otherwise lstEvents is emptied
                    // while the calendar keeps its earlier events.
                    calendarView.setUpCalendarEvents(lstEvents);

                }
            } catch (JSONException e) {
                e.printStackTrace();
                // A JSON error leaves lstEvents holding the entries read so far.
                Messages.CustomToast(getContext(), Consts.ERROR, "Could not read the homework!");
            }
        }
    }

    private class ListHomework extends AsyncTask<String, Void, Void> {

        /**
         * The dialog is shown when the task object is created, on the thread that creates it, and
         * dismissed in onPostExecute; each new task replaces the shared progressDialog field.
         */
        public ListHomework() {
            progressDialog=new ProgressDialog(getContext());
            progressDialog.setMessage("Please wait while processing...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            Users objUserData= SharedPrefsData.getUserDetails(getContext());
            HashMap<String,Object> hashMap= new HashMap<>();
            hashMap.put("classId",objUserData.getClassId());
            // params[0] is the year and params[1] the one-based month; the third argument is not
            // sent.
            hashMap.put("monthno",params[1]);
            hashMap.put("year",params[0]);
            resultString= InternetConnection.reponseString("Calender_Homework_bymonth","https://portal.example/service.asmx",hashMap);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread, so setData can update the calendar view.
            progressDialog.dismiss();
            setData();
        }
    }

}
