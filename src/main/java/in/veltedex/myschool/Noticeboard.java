/*
 * Loads the noticeboard from a SOAP service in pages of ten and shows it in a RecyclerView, asking
 * for the next page when the adapter reports a load-more. Each ListNoticeboard task builds its
 * request in the background and keeps the raw reply in resultString. setListData then parses that
 * reply on the main thread and appends the notices to lstNoticeboard. The first page creates the
 * adapter, and later pages reuse it. While a later page loads, a null row stands in for a bottom
 * progress bar.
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

import in.veltedex.myschool.adapters.NoticeboardAdapter;
import in.veltedex.myschool.data.SharedPrefsData;
import in.veltedex.myschool.interfaces.OnItemClickListener;
import in.veltedex.myschool.interfaces.OnLoadMoreListener;
import in.veltedex.myschool.internet.InternetConnection;
import in.veltedex.myschool.models.NoticeboardModel;
import in.veltedex.myschool.models.Users;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapPrimitive;

public class Noticeboard extends Fragment {
    public static final String TAG = "noticeboard";
    /**
     * Last page requested. PageNo raises it before each request, so the first request asks for
     * page 1, and page equals 1 while that first reply is handled. That is how the first load is
     * told apart from later ones.
     */
    int page = 0;
    NoticeboardAdapter mAdapter;
    /**
     * Set true by the first load-more and never reset in this class, so each later reply first
     * removes the trailing placeholder row.
     */
    boolean isLoaded = false;
    ProgressDialog progressDialog;
    RecyclerView recyclerView;
    List<NoticeboardModel> lstNoticeboard;
    /**
     * Written by doInBackground and read by setListData on the main thread.
     */
    SoapPrimitive resultString;

    public Noticeboard() {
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
        View view = inflater.inflate(R.layout.fragment_noticeboard, container, false);
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerNoticeboard);
        lstNoticeboard = new ArrayList<NoticeboardModel>();
        page = 0;
        // Without a connection no task runs and the list stays empty.
        if (InternetConnection.isInternetConnection(getContext())) {
            new ListNoticeboard().execute();
        }
        return view;
    }

    private class ListNoticeboard extends AsyncTask<String, Void, Void> {
        public ListNoticeboard() {
            // page is 0 only for the first task, because PageNo raises it in doInBackground. The
            // constructor runs before execute, so the dialog or the placeholder appears before the
            // request starts.
            if (page == 0) {
                try {
                    progressDialog = new ProgressDialog(getContext());
                    progressDialog.setMessage("Please wait while processing...");
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                } catch (Exception e) {
                }
            } else {
// add null , so the adapter will check view_type and show progress bar at bottom
                if(lstNoticeboard.size() > 0) {
                    lstNoticeboard.add(null);
                    mAdapter.notifyItemInserted(lstNoticeboard.size() - 1);
                }
            }
        }

        @Override
        protected Void doInBackground(String... params) {
            Users user = SharedPrefsData.getUserDetails(getContext());
            String method = "noticeboardwithpaging";
            HashMap<String, Object> parameters = new HashMap<String, Object>();
            parameters.put("domainId", user.getDomainId());
            parameters.put("student_ID", user.getStudentId());
            parameters.put("pageSize", 10);
            // With page at 2, this call raises it to 3 and requests page 3.
            parameters.put("pageno", PageNo());
            resultString = InternetConnection.reponseString(method,
                    "https://myschool.example/service.asmx", parameters);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            if (page == 1) {
                progressDialog.dismiss();
            }
            // The placeholder must be removed before setListData appends, or the new notices would
            // sit after the null row. notifyItemRemoved gets the new size, which is the index the
            // null held.
            if (isLoaded) {
                if(lstNoticeboard.size() > 0) {
                    lstNoticeboard.remove(lstNoticeboard.size() - 1);
                    mAdapter.notifyItemRemoved(lstNoticeboard.size());
                }
            }
            setListData();
            if (isLoaded) {
                if(lstNoticeboard.size() > 0) {
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setLoaded();
                }
            }
        }
    }

    private void setListData() {
        if (resultString != null) {
            try {
                // The first seven characters of the reply are skipped before parsing. A missing
                // key throws JSONException, which stops parsing at that point and is only printed.
                JSONObject object = new JSONObject(resultString.toString().substring(7, resultString.toString().length()));
                JSONArray array = object.getJSONArray("Notice");
                String TotalRows = object.getString("TotalRows");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject jsonObject = array.getJSONObject(i);
                    String id = jsonObject.getString("id");
                    String title = jsonObject.getString("title");
                    String last_updated = jsonObject.getString("last_updated");
                    String description = jsonObject.getString("text");
                    String haslink = jsonObject.getString("haslink");
                    String link = jsonObject.getString("link");
                    String linkTitle = jsonObject.getString("linkTitle");
                    NoticeboardModel model = new NoticeboardModel();
                    model.setId(id);
                    model.setTitle(title);
                    model.setLastUpdated(last_updated);
                    model.setDescription(description);
                    model.setHasLink(haslink);
                    model.setLink(link);
                    model.setLinkTitle(linkTitle);
                    lstNoticeboard.add(model);
                }
                // Comparing the list size with TotalRows decides whether more pages remain. For
                // example, 25 rows in pages of ten give sizes 10 and 20, which install the
                // load-more listener, and then 25, which does not.
                int totalCount = Integer.parseInt(TotalRows);
                if (lstNoticeboard.size() > 0 && lstNoticeboard != null) {
                    // Only the first page sets the layout manager and creates the adapter. Later
                    // pages refresh the existing one.
                    if (page == 1) {
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                        mAdapter = new NoticeboardAdapter(lstNoticeboard, recyclerView, getContext());
                        recyclerView.setAdapter(mAdapter);
                    } else {
                        if (lstNoticeboard.size() < totalCount) {
                            mAdapter.notifyDataSetChanged();
                        }
                    }
                    mAdapter.SetOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                        }
                    });
                    if (lstNoticeboard.size() < totalCount) {
                        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                isLoaded = true;
                                // array is the page that installed this listener, so an empty page
                                // starts no further request.
                                if (array.length() > 0) {
                                    new ListNoticeboard().execute();
                                }
                            }
                        });
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private int PageNo() {
        page += 1;
        return page;
    }
}
