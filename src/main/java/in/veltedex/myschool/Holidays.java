/*
 * Shows a month calendar with the school's holidays marked on it and listed underneath, loading
 * each month from a SOAP web service. onCreateView starts GetHolidays for the calendar's current
 * month, and starts it again whenever the user changes month. The task shows a progress dialog and
 * calls getCalenderEventData off the main thread, then dismisses the dialog and runs setListData.
 * setListData turns the reply in resultString into lstEvents, marks the events on the calendar and
 * fills the list. showEvents later reads lstEvents to pop up the events of a tapped date.
 */
package in.veltedex.myschool;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.veltedex.myschool.adapters.CalenderEventAdapter;
import in.veltedex.myschool.calendar.CalendarCustomView;
import in.veltedex.myschool.calendar.model.EventObjects;
import in.veltedex.myschool.data.SharedPrefsData;
import in.veltedex.myschool.interfaces.OnDateClickListener;
import in.veltedex.myschool.interfaces.OnItemClickListener;
import in.veltedex.myschool.interfaces.OnMonthChangeListener;
import in.veltedex.myschool.internet.InternetConnection;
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

public class Holidays extends Fragment {


    RecyclerView rvHolidays;
    ProgressDialog progressDialog;
    /**
     * Reply of the latest request, written on the background thread and parsed in setListData.
     */
    SoapPrimitive resultString;

    CalendarCustomView mView;
    /**
     * Events of the month last loaded; each setListData call replaces them and showEvents reads
     * them.
     */
    List<EventObjects> lstEvents;

    boolean isViewAll = false;

    int itemCount = 0;
    int page = 0;

    public Holidays() {
        // Required empty public constructor
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_holidays, container, false);

        rvHolidays = (RecyclerView) view.findViewById(R.id.rvHolidays);
        //initialize calender view
        mView = (CalendarCustomView) view.findViewById(R.id.custom_calendar);
        // The arguments are year, month and day as strings. The view's month is raised by one,
        // matching the Calendar.MONTH + 1 comparison in showEvents, and the day is always 1.
        new GetHolidays().execute(mView.getCurrentYear() + "",
                (mView.getCurrentMonth() + 1) + "",
                "1");

        // Every month change starts a new request with its own progress dialog.
        mView.setOnMonthChangeListener(new OnMonthChangeListener() {
            @Override
            public void onMonthChange(int year, int month, int calType) {
                new GetHolidays().execute(year + "",
                        (month + 1) + "",
                        "1");
            }
        });
        mView.setOnDateClickListener(new OnDateClickListener() {
            @Override
            public void onDateClickListener(int position, int day, int month, int year) {
                // The month is raised by one here too, so showEvents compares 1-based months on
                // both sides.
                showEvents(day, (month + 1), year);
            }
        });
        return view;
    }

    /**
     * Collects the loaded events that fall on the given date and shows them in a dialog list.
     * Nothing is shown if no events are loaded or none match.
     */
    private void showEvents(int day, int month, int year) {
        if (lstEvents != null && lstEvents.size() > 0) {
            List<EventObjects> eventsList = new ArrayList<>();
            Calendar mCalender = Calendar.getInstance();
            for (int idx = 0; idx < lstEvents.size(); idx++) {
                // an event whose date could not be read has no day to match
                if (lstEvents.get(idx).getDate() == null) continue;
                mCalender.setTime(lstEvents.get(idx).getDate());
                // Calendar.MONTH is zero-based, so one is added before comparing with the 1-based
                // month passed in; for example, a date in March gives 2 + 1 = 3.
                if (day == mCalender.get(Calendar.DATE) && month == (mCalender.get(Calendar.MONTH) + 1) && year == mCalender.get(Calendar.YEAR)) {
                    eventsList.add(lstEvents.get(idx));
                }
            }
            if (eventsList.size() > 0) {
                AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                builder.setTitle("Events");
                View view = LayoutInflater.from(getContext()).inflate(R.layout.calender_dialog, null, false);
                RecyclerView recyclerView = (RecyclerView) view.findViewById(R.id.recyclerCalender);
                recyclerView.setHasFixedSize(true);

                LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
                recyclerView.setLayoutManager(layoutManager);

                CalenderEventAdapter adapter = new CalenderEventAdapter(eventsList, recyclerView);
                recyclerView.setAdapter(adapter);
                builder.setView(view);

                builder.show();
            }
        }
    }


    /**
     * Runs on the task's background thread. It sends the saved user's domain with the month and
     * year and leaves the reply in resultString.
     */
    private void getCalenderEventData(int year, int month) {
        Users users = SharedPrefsData.getUserDetails(getContext());
        HashMap<String, Object> request = new HashMap<>();
        request.put("domainId", users.getDomainId());
        request.put("monthno", month);
        request.put("year", year);
        resultString = InternetConnection.reponseString(
                "Calender_holiday_bymonth",
                "https://myschool.example/service.asmx",
                request);
    }

    /**
     * Rebuilds lstEvents from the reply, refreshes the calendar marks and fills the list below the
     * calendar. Does nothing if the request returned null.
     */
    private void setListData() {
        if (resultString != null) {
            lstEvents = new ArrayList<>();
            // The old month's list is removed first, so it stays empty when the reply has no
            // events.
            rvHolidays.setAdapter(null);
            try {
                // Drops the first seven characters of the reply text and parses the rest as a JSON
                // object.
                JSONObject jsonObject = new JSONObject(resultString.toString()
                        .substring(7, resultString.toString().length()));
                if (jsonObject.has("Calender")) {
                    JSONArray calender = jsonObject.getJSONArray("Calender");
                    for (int idx = 0; idx < calender.length(); idx++) {
                        JSONObject object = calender.getJSONObject(idx);
                        String id = object.getString("id");
                        String title = object.getString("title");
                        String last_updated = object.getString("last_updated");

                        String calenderDate = object.getString("maindate");
                        // ShowDate is kept as text for display, separately from the parsed date.
                        String stringDate = object.getString("ShowDate");

                        EventObjects mObject = new EventObjects();
                        mObject.setEventId(id);
                        mObject.setTitle(title);
                        mObject.setLastUpdate(last_updated);

                        // maindate must match this pattern. On a parse failure the event is still
                        // kept, with a null date, so it appears in the list but never matches a
                        // tapped day.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm:ss");
                        Date convertedDate = null;
                        try {
                            convertedDate = simpleDateFormat.parse(calenderDate);
                        } catch (ParseException ex) {
                            ex.printStackTrace();
                        }

                        mObject.setDate(convertedDate);
                        mObject.setShowDate(stringDate);
                        lstEvents.add(mObject);
                    }
                }

                // Called even when no events were found, so the calendar receives an empty list
                // for that month.
                mView.setUpCalendarEvents(lstEvents);

                if (lstEvents.size() > 0 && lstEvents != null) {
                    rvHolidays.setHasFixedSize(true);
                    LinearLayoutManager manager = new LinearLayoutManager(getContext());
                    rvHolidays.setLayoutManager(manager);

                    final CalenderEventAdapter mAdapter = new CalenderEventAdapter(lstEvents, rvHolidays);
                    rvHolidays.setAdapter(mAdapter);
                    mAdapter.SetOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, int position) {

                        }
                    });

                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Loads one month. The constructor shows the dialog, so create the task on the main thread;
     * onPostExecute or onCancelled closes the dialog.
     */
    private class GetHolidays extends AsyncTask<String, Void, Void> {
        int year, month, day;

        public GetHolidays() {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Please wait while processing...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            // params hold year, month and day as decimal strings; a non-numeric value throws
            // NumberFormatException here.
            year = Integer.parseInt(params[0]);
            month = Integer.parseInt(params[1]);
            day = Integer.parseInt(params[2]);
            getCalenderEventData(year, month);
            return null;
        }

        @Override
        protected void onCancelled() {
            progressDialog.dismiss();
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Dismissed before parsing, so the dialog closes even when setListData finds nothing.
            progressDialog.dismiss();
            setListData();
        }
    }
}
