/*
 * Fetches the logged-in student's progress report from the SOAP service and shows it on screen.
 * onCreateView binds the three summary text views and the expandable list, builds a non-cancelable
 * dialog and, when online, starts GetProgressReport. That task shows the dialog, sends the student
 * and domain ids, then closes the dialog and calls setProgressReport only if a reply came back and
 * the fragment is still attached. setProgressReport fills the summary texts and turns the nested
 * JSON into category titles plus a map of tests per category, which ProgressReportAdapter
 * displays. newInstance stores two strings as fragment arguments, which onCreate copies into
 * fields.
 */
package in.veltedex.myschool;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import in.veltedex.myschool.adapters.ProgressReportAdapter;
import in.veltedex.myschool.data.SharedPrefsData;
import in.veltedex.myschool.internet.InternetConnection;
import in.veltedex.myschool.models.TestCategories;
import in.veltedex.myschool.models.TestModel;
import in.veltedex.myschool.models.TestResults;
import in.veltedex.myschool.models.Users;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link ProgressReport#newInstance} factory method to
 * create an instance of this fragment.
 */
public class ProgressReport extends Fragment {
    /**
     * Keys under which newInstance stores its two strings and onCreate reads them back.
     */
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";

    private String mParam1;
    private String mParam2;

    TextView txtTotalTests, txtTotalPercentage,txtTotalPosition;
    ExpandableListView expMarksheet;
    ProgressDialog progressDialog;

    List<TestCategories> lstTestCategories;
    /**
     * Tests for each category, keyed by the category's position in the reply, which is also its
     * index in the title list passed to the adapter.
     */
    HashMap<Integer, List<TestModel>> mapTestModel;
    SoapPrimitive resultString;
    LinearLayout lnrMarksheets;

    public ProgressReport() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment ProgressReport.
     */
    public static ProgressReport newInstance(String param1, String param2) {
        ProgressReport fragment = new ProgressReport();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        // Values placed in the arguments bundle are restored by the framework when the fragment is
        // recreated.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are null when the fragment is built with the bare constructor instead of
        // newInstance.
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_progress_report, container, false);
        txtTotalTests = view.findViewById(R.id.txtTotalTest);
        txtTotalPercentage = view.findViewById(R.id.txtTotalPercentage);
        txtTotalPosition = view.findViewById(R.id.txtTotalPosition);
        expMarksheet = view.findViewById(R.id.expMarksheet);

        // Created once per view and shown by the task; it cannot be cancelled, so the screen stays
        // blocked until onPostExecute.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait while processing...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        // When offline no request is made and the views keep their layout defaults.
        if (InternetConnection.isInternetConnection(getContext())) {
            new GetProgressReport().execute();
        }
        return view;
    }

    public class GetProgressReport extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... strings) {
            Users userDetails = SharedPrefsData.getUserDetails(getContext());
            HashMap<String, Object> request = new HashMap<>();
            // The request identifies the student through the student id sent as UserID, together
            // with the domain id.
            request.put("UserID", userDetails.getStudentId());
            request.put("domainId", userDetails.getDomainId());
            resultString = InternetConnection.reponseString("getuserProgressReport", "https://portal.example/service.asmx", request);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Dismissed before the result is checked, so the dialog also closes when the call
            // returned nothing.
            progressDialog.dismiss();
            // the report is not set on a screen that was left while it loaded
            if (resultString != null && isAdded()) {
                setProgressReport();
            } else {
                super.onPostExecute(aVoid);
            }
        }
    }

    public void setProgressReport() {
        if (resultString != null) {
            // Both collections are rebuilt on every call, so a repeated call replaces the report
            // instead of appending to it.
            lstTestCategories = new ArrayList<>();
            mapTestModel = new HashMap<>();
            try {
                // Unlike the post and slider replies, this reply is parsed whole, with no leading
                // characters dropped.
                JSONObject jsonObject = new JSONObject(resultString.toString());
                String totalTest = jsonObject.getString("TotalTest");
                String totalPercentage = jsonObject.getString("percentage");
                String totalPosition = jsonObject.getString("position");

                // The totals are shown exactly as the server sends them, as text.
                txtTotalTests.setText(totalTest);
                txtTotalPercentage.setText(totalPercentage);
                txtTotalPosition.setText(totalPosition);

                List<String> lstTestName = new ArrayList<>();

                JSONArray jsonArray = jsonObject.getJSONArray("TestCategory_forDropmenu");

                // Three nested levels are read: category, then its TestList, then each test's
                // TestResult; categories A and B give titles ["A", "B"] and map {0: tests of A, 1:
                // tests of B}.
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    String category = jsonObject1.getString("testcatTitle");
                    lstTestName.add(category);
                    JSONArray jsonArray1 = jsonObject1.getJSONArray("TestList");
                    List<TestModel> lstTestModel = new ArrayList<>();
                    for (int j = 0; j < jsonArray1.length(); j++) {
                        JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
                        TestModel testModel = new TestModel();

                        String testId = jsonObject2.getString("testID");
                        String testTitle = jsonObject2.getString("testTitle");
                        String testPosition = jsonObject2.getString("test_position");
                        String MarksObtained = jsonObject2.getString("test_MarksObtained");

                        testModel.setId(testId);
                        testModel.setTestTitle(testTitle);
                        testModel.setTestPosition(testPosition);
                        testModel.setTestMarkObtained(MarksObtained);

                        JSONArray jsonArray2 = jsonObject2.getJSONArray("TestResult");
                        List<TestResults> lstTestResults = new ArrayList<>();
                        // Each subject row of a test becomes one TestResults carrying the test id,
                        // subject, marks and subject position.
                        for (int k = 0; k < jsonArray2.length(); k++) {
                            JSONObject jsonObject3 = jsonArray2.getJSONObject(k);
                            String testID = jsonObject3.getString("testID");
                            String subject = jsonObject3.getString("subject");
                            String marksObtained = jsonObject3.getString("MarksObtained");
                            String subjectPosition = jsonObject3.getString("SubjectPosition");
                            lstTestResults.add(new TestResults(testID,subject,marksObtained,subjectPosition));
                        }

                        testModel.setResults(lstTestResults);
                        lstTestModel.add(testModel);
                    }
                    // Keying by i lets the adapter pair group i's title, lstTestName.get(i), with
                    // its tests.
                    mapTestModel.put(i, lstTestModel);
                }

                // Built only after the whole reply parses; a JSONException partway skips this,
                // although the summary texts may already be set.
                ProgressReportAdapter progressReportAdapter = new ProgressReportAdapter(getContext(), lstTestName, mapTestModel);
                expMarksheet.setAdapter(progressReportAdapter);
            } catch (JSONException e) {
                // A parse failure is only logged; the user sees no message.
                e.printStackTrace();
            }
        }
    }

}
