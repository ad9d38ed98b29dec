/*
 * Shows a paged list of thoughts of the day, fetched from a SOAP service ten rows at a time. The
 * ListThoughtsOfTheDay task fetches a page, and setListData builds the adapter on the first page,
 * or refreshes it on later ones. While rows remain, setListData also registers a load-more
 * listener that starts the next task. The shared page counter, the resultString field and the
 * isLoaded flag connect these steps, so each task must finish before the next one starts.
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

import in.veltedex.myschool.adapters.TodAdapter;
import in.veltedex.myschool.data.SharedPrefsData;
import in.veltedex.myschool.interfaces.OnItemClickListener;
import in.veltedex.myschool.interfaces.OnLoadMoreListener;
import in.veltedex.myschool.internet.InternetConnection;
import in.veltedex.myschool.models.TODModel;
import in.veltedex.myschool.models.Users;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.ksoap2.serialization.SoapPrimitive;

public class TOD extends Fragment {

    RecyclerView rvThoughtOfTheDay;

    ProgressDialog progressDialog;
    /**
     * Raw reply of the most recent request, written on the background thread and read later in
     * onPostExecute and setListData.
     */
    SoapPrimitive resultString;
    List<TODModel> lstTodModel;
    TodAdapter mAdapter;

    /**
     * Number of the last page requested: 0 means nothing has been requested yet, and PageNo raises
     * it before each request.
     */
    int page = 0;

    /**
     * Set by the first load-more request and never cleared, so later results first remove the
     * placeholder row and then finish the adapter's loading state.
     */
    boolean isLoaded = false;

    public TOD() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tod, container, false);

        rvThoughtOfTheDay = (RecyclerView) view.findViewById(R.id.rvThoughtOfTheDay);

        // A recreated view starts over with an empty list and no pages requested, so the next task
        // shows the progress dialog again.
        lstTodModel = new ArrayList<>();
        page = 0;

        // Get Thought of The day
        if(InternetConnection.isInternetConnection(getContext()))
        {
            new ListThoughtsOfTheDay().execute();
        }

        return view;
    }

    /**
     * Appends the parsed rows and compares the list size with the total row count that the same
     * reply reports; if the first page brings no rows, no adapter is created.
     */
    private void setListData(String result)
    {
        if(resultString != null)
        {
            lstTodModel.addAll(new TODModel().getTod(result));
            int count = new TODModel().getRowsCount(result);

            if(lstTodModel.size() > 0)
            {
                if(lstTodModel != null) {

                    // Only the first page sets up the layout manager and adapter; later pages
                    // reuse mAdapter and only notify it of the rows appended to the same list.
                    if (page == 1) {
                        rvThoughtOfTheDay.setHasFixedSize(true);
                        rvThoughtOfTheDay.setLayoutManager(new LinearLayoutManager(getContext()));

                        mAdapter = new TodAdapter(lstTodModel, rvThoughtOfTheDay,getContext());
                        rvThoughtOfTheDay.setAdapter(mAdapter);
                    } else if (lstTodModel.size() < count) {
                        mAdapter.notifyDataSetChanged();
                    }

                    // Set item click event
                    mAdapter.SetOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {
                        }
                    });

                    // Load more data for reyclerview
                    if (lstTodModel.size() < count) {
                        // With a total of 25 rows, pages one and two leave 10 and 20 rows, so the
                        // listener is set again; after page three the size is 25 and it is not
                        // registered again.
                        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {

                                isLoaded = true;
                                new ListThoughtsOfTheDay().execute();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Runs inside doInBackground, so the first request sends pageno 1 and each later request sends
     * the next number.
     */
    private int PageNo()
    {
        page++;
        return page;
    }

    private class ListThoughtsOfTheDay extends AsyncTask<String, Void, Void> {

        /**
         * The constructor runs on the thread that creates the task, which is the UI thread in both
         * callers. It shows a blocking dialog for the first load only; later loads append a null
         * placeholder row to the list instead.
         */
        public ListThoughtsOfTheDay() {

            if(page == 0) {
                try {
                    progressDialog = new ProgressDialog(getContext());
                    progressDialog.setMessage("Please wait while processing...");
                    progressDialog.setCanceledOnTouchOutside(false);
                    progressDialog.setCancelable(false);
                    progressDialog.show();
                } catch (Exception e) {
                }
            }
            else
            {
                if(lstTodModel.size() > 0) {
                    lstTodModel.add(null);
                    mAdapter.notifyItemInserted(lstTodModel.size() - 1);
                }
            }

        }

        @Override
        protected Void doInBackground(String... params) {

            Users users = SharedPrefsData.getUserDetails(getContext());

            HashMap<String,Object> param = new HashMap<String,Object>();
            param.put("domainId",users.getDomainId());
            param.put("pageSize",10);
            // The page number comes from the shared counter, so two tasks running at once would
            // skip or repeat pages.
            param.put("pageno",PageNo());

            resultString = InternetConnection.reponseString("thoughtwithpaging","https://app-host.example/service.asmx", param);

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // After the first request the counter is 1, which matches the construction that showed
            // the dialog.
            if(page == 1)
            progressDialog.dismiss();

            if(isLoaded) {
                if (lstTodModel.size() > 0) {
                    // Removes the null placeholder added by the constructor before new rows are
                    // appended, so it does not end up between real rows.
                    lstTodModel.remove(lstTodModel.size() - 1);
                    mAdapter.notifyItemRemoved(lstTodModel.size());
                }
            }

            // A missing reply is passed on as null; setListData then returns without changes
            // because resultString is null.
            setListData(resultString != null ? resultString.toString() : null);

            // if loaded data and item list exist then notify and mark the adapter's loading as done
            if(isLoaded) {
                // Tells the adapter the load has finished, so scrolling can start another one.
                if (lstTodModel.size() > 0) {
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setLoaded();
                }
            }
        }
    }
}
