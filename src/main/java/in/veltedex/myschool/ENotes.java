/*
 * Lists e-notes grouped by subject in an expandable list, loaded once from a SOAP service when the
 * view is created. GetENotes shows a progress dialog, then fetches the reply for the user's class
 * and domain into the shared resultString on a background thread. It then dismisses the dialog and
 * passes the reply text to setExpEnotes. setExpEnotes parses the reply into one ENotesModel per
 * subject, each holding its notes, and only then attaches an ENotesAdapter to the list.
 */
package in.veltedex.myschool;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;

import in.veltedex.myschool.adapters.ENotesAdapter;
import in.veltedex.myschool.data.SharedPrefsData;
import in.veltedex.myschool.internet.InternetConnection;
import in.veltedex.myschool.models.ENotesModel;
import in.veltedex.myschool.models.Users;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapPrimitive;

public class ENotes extends Fragment {

    ExpandableListView expEnotes;
    List<ENotesModel> modelEnotes;
    ProgressDialog progressDialog;
    SoapPrimitive resultString;

    public ENotes() {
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
        View rootView=inflater.inflate(R.layout.fragment_enotes, container, false);
        return  rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The list view is looked up before the fetch starts, because setExpEnotes attaches the
        // adapter to it.
        expEnotes=(ExpandableListView)view.findViewById(R.id.expEnotes);



        // With no connection nothing is fetched and no message is shown, so the list stays empty.
        if(InternetConnection.isInternetConnection(getContext())){
            new GetENotes().execute();
        }
    }

    private void setExpEnotes(String result) {

        try {
            modelEnotes = new ArrayList<>();
            // The reply text is parsed as it arrives, with no leading characters dropped. A
            // missing Subject key throws and leaves the list without an adapter.
            JSONObject jsonobjAtt=new JSONObject(result);
            JSONArray jsonArray=jsonobjAtt.getJSONArray("Subject");

            for (int i=0;i<jsonArray.length(); i++){

                JSONObject jsonobj=jsonArray.getJSONObject(i);
                String subjectId=jsonobj.getString("subjectID");
                String subjectName=jsonobj.getString("subjectName");
                JSONArray jsonGrps=jsonobj.getJSONArray("enotes");

                // Each subject gets its own inner list, so an empty enotes array gives a subject
                // with no children.
                List<ENotesModel.ENotesInner> list=new ArrayList<>();
                for (int j=0; j<jsonGrps.length(); j++) {

                    JSONObject objGrp = jsonGrps.getJSONObject(j);
                    String enotesId = objGrp.getString("enotesID");
                    String title = objGrp.getString("Title");
                    String urlTxt = objGrp.getString("URL");

                    ENotesModel.ENotesInner enotesInner = new ENotesModel.ENotesInner(enotesId, title, urlTxt);
                    list.add(enotesInner);
                }
                ENotesModel modelobj=new ENotesModel(subjectId,subjectName,list);
                modelEnotes.add(modelobj);
            }

            ENotesAdapter eNotesAdapter=new ENotesAdapter(getContext(),modelEnotes);
            // The adapter is set only after every subject has parsed. Any JSONException therefore
            // leaves the list with no adapter rather than a partial one.
            expEnotes.setAdapter(eNotesAdapter);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    private class GetENotes extends AsyncTask<String, Void, Void> {


        @Override
        protected void onPreExecute() {
            // Built in onPreExecute, which runs on the UI thread before doInBackground starts.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.animated_progress));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();

        }

        @Override
        protected Void doInBackground(String... strings) {
            // The class and domain IDs come from the stored user details. The reply lands in
            // resultString for onPostExecute to read.
            Users user = SharedPrefsData.getUserDetails(getContext());

            HashMap<String, Object> m = new HashMap<String, Object>();
            m.put("classID",user.getClassId());
            m.put("domainId",user.getDomainId());
            resultString = InternetConnection.reponseString("getuserenotes", "https://school-service.example/service.asmx", m);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            // A null reply only dismisses the dialog and leaves the list empty.
            if(resultString!=null){
                setExpEnotes(resultString.toString());
            }

        }
    }


}
