/*
 * Fetches the domain's shining star entries from the SOAP service and lists them with the same
 * adapter and model used for posts. onCreateView only inflates the layout; onViewCreated binds the
 * RecyclerView, starts an empty list and, when online, runs GetShiningStar. The task shows a
 * dialog, requests the list by domain id, then dismisses the dialog and passes the reply to
 * setRvShiningStar, which parses it and attaches the adapter. All entries arrive in one request,
 * with no paging.
 */
package in.veltedex.myschool;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.veltedex.myschool.adapters.PostsAdapter;
import in.veltedex.myschool.data.SharedPrefsData;
import in.veltedex.myschool.interfaces.OnItemClickListener;
import in.veltedex.myschool.internet.InternetConnection;
import in.veltedex.myschool.models.PostsModel;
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
 */
public class ShiningStar extends Fragment {
    RecyclerView rvShiningStar;
    SoapPrimitive resultString;
    /**
     * Created empty in onViewCreated, filled by setRvShiningStar and then handed to the adapter as
     * its data.
     */
    List<PostsModel> modelShiningStar;
    ProgressDialog progressDialog;
    PostsAdapter mAdapter;

    public ShiningStar() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_shining_star, container, false);
    }

    /**
     * Views are bound here, after inflation, so rvShiningStar is set before the task can finish.
     */
    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        rvShiningStar = view.findViewById(R.id.rvShiningStar);
        modelShiningStar = new ArrayList<>();
        if (InternetConnection.isInternetConnection(getContext())) {
            new GetShiningStar().execute();
        }
    }

    private class GetShiningStar extends AsyncTask<String, Void, Void> {

        @Override
        protected void onPreExecute() {
            // A new dialog is built on each run; it shows the animated drawable, has no message
            // and cannot be cancelled.
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setProgressDrawable(getResources().getDrawable(R.drawable.animated_progress));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... strings) {
            Users userDetails = SharedPrefsData.getUserDetails(getContext());
            //Calling Webservice
            HashMap<String, Object> request = new HashMap<>();
            // Only the domain id is sent; no user id is part of this request.
            request.put("domainId", userDetails.getDomainId());
            resultString = InternetConnection.reponseString("getshiningstar", "https://portal.example/service.asmx", request);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // Dismissed before the result is checked, so it also closes when the call failed.
            progressDialog.dismiss();
            // A null reply leaves the list empty and the RecyclerView without an adapter.
            if (resultString != null)
                setRvShiningStar(resultString.toString());
        }
    }

    private void setRvShiningStar(String shiningStar) {
        if (shiningStar != null) {
            //Parsing Json Object from Json
            try {
                // The reply is parsed whole, without dropping leading characters.
                JSONObject jsonObject = new JSONObject(shiningStar);
                JSONArray jsonArray = jsonObject.getJSONArray("Shiningstar");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);

                    String ID = jsonObject1.getString("ID");
                    String Title = jsonObject1.getString("Title");
                    String Description = jsonObject1.getString("Description");
                    String Image = jsonObject1.getString("Imagelink");

                    // The entry fields are mapped onto PostsModel so PostsAdapter can show them
                    // the same way it shows posts.
                    PostsModel model = new PostsModel();
                    model.setId(ID);
                    model.setTitle(Title);
                    model.setDescription(Description);
                    model.setImage(Image);

                    modelShiningStar.add(model);
                }
                // The adapter is attached only when at least one entry was parsed; an empty array
                // leaves the RecyclerView blank.
                if (modelShiningStar.size() > 0 && modelShiningStar != null) {
                    rvShiningStar.setHasFixedSize(true);
                    rvShiningStar.setLayoutManager(new LinearLayoutManager(getContext()));
                    mAdapter = new PostsAdapter(getContext(), rvShiningStar, modelShiningStar);
                    rvShiningStar.setAdapter(mAdapter);

                    // Rows respond to taps with an empty handler, so tapping an entry does
                    // nothing.
                    mAdapter.SetOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {

                        }
                    });
                }
            } catch (JSONException e) {
                // A parse error skips the adapter setup, so nothing is shown, though entries
                // parsed before the error remain in the list.
                e.printStackTrace();
            }
        }
    }


}
