/*
 * Loads posts ten at a time from the SOAP service and shows them in a RecyclerView that grows as
 * the user scrolls. onCreateView resets the page counter and the list, then starts a PostList
 * task. Each task's constructor either shows a blocking dialog for the first page or adds a
 * placeholder row. Its background step moves to the next page and fetches it, and onPostExecute
 * removes the placeholder and hands the reply to setListData. setListData appends the parsed posts
 * and, while the server reports more rows, registers a load-more callback that starts the next
 * task.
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

import in.veltedex.myschool.adapters.PostsAdapter;
import in.veltedex.myschool.data.SharedPrefsData;
import in.veltedex.myschool.interfaces.OnItemClickListener;
import in.veltedex.myschool.interfaces.OnLoadMoreListener;
import in.veltedex.myschool.internet.Consts;
import in.veltedex.myschool.internet.InternetConnection;
import in.veltedex.myschool.internet.Messages;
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
 * A simple {@link Fragment} subclass that lists posts page by page.
 */
public class Post extends Fragment {
    public static final String TAG = "Posts";
    /**
     * Data list shared with mAdapter after the first page; during a load-more it ends with a null
     * entry that stands for the loading row.
     */
    List<PostsModel> lstPosts;
    RecyclerView recyclerView;
    /**
     * Number of the last page requested; 0 means nothing has been requested yet, and only PageNo
     * advances it.
     */
    int page = 0;
    PostsAdapter mAdapter;
    /**
     * Raw reply of the latest request, written in doInBackground and read by setListData on the UI
     * thread.
     */
    SoapPrimitive resultString;
    ProgressDialog progressDialog;
    /**
     * Set only by the load-more callback and never cleared here, so every run after the first
     * load-more removes the placeholder before appending.
     */
    boolean isLoaded;

    public Post() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_post, container, false);

        recyclerView = view.findViewById(R.id.recyclerPosts);
        lstPosts = new ArrayList<>();
        page = 0;
        if (InternetConnection.isInternetConnection(getContext()))
            new PostList().execute();

        return view;
    }

    /**
     * Increments before returning, so the first request sends page 1, the next page 2, and so on.
     */
    private int PageNo() {
        page = page + 1;
        return page;
    }

    public class PostList extends AsyncTask<String, Void, Void> {

        public PostList() {
            // The constructor runs before doInBackground has bumped page, so page 0 means this is
            // the first request.
            if (page == 0) {
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setMessage("Please wait while processing...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
            } else {
                // A non-empty list implies the first page already built mAdapter, so the null
                // placeholder row can be announced to it.
                if (lstPosts.size() > 0) {
                    lstPosts.add(null);
                    mAdapter.notifyItemInserted(lstPosts.size() - 1);
                }
            }
        }

        @Override
        protected Void doInBackground(String... strings) {
            HashMap<String, Object> request = new HashMap<>();

            Users users = SharedPrefsData.getUserDetails(getContext());
            request.put("domainId", users.getDomainId());
            request.put("schoolID", users.getSchoolId());
            request.put("pageSize", 10);
            // page is advanced here, so the page == 1 check below holds only for the first
            // request.
            request.put("pageno", PageNo());
            resultString = InternetConnection.reponseString("Postlistwithpaging", "https://portal.example/service.asmx", request);
            // Closes the dialog that the constructor opened for the first page.
            if (page == 1)
                progressDialog.dismiss();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Removes the placeholder; with 10 posts plus the placeholder, size 11 drops to 10,
            // and 10 is the removed item's old position.
            if (isLoaded == true) {
                if (lstPosts.size() > 0) {
                    lstPosts.remove(lstPosts.size() - 1);
                    mAdapter.notifyItemRemoved(lstPosts.size());

                }
            }
            // Appends the new page to the same list before the adapter is refreshed below.
            setListData();
            if (isLoaded == true) {
                if (lstPosts.size() > 0) {
                    mAdapter.notifyDataSetChanged();
                    mAdapter.setLoaded();
                }
            }
        }

    }

    private void setListData() {
        if (resultString != null) {
            try {
                // The first seven characters of the reply are dropped before the rest is parsed as
                // JSON.
                JSONObject jsonObject = new JSONObject(resultString.toString().substring(7, resultString.toString().length()));
                JSONArray jsonArray = jsonObject.getJSONArray("Post");
                // Total posts on the server; comparing it with the list size decides whether more
                // pages are fetched.
                String totalRows = jsonObject.getString("TotalRows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    String ID = jsonObject1.getString("id");
                    String postTitle = jsonObject1.getString("title");
                    String postDescription = jsonObject1.getString("text");
                    String lastUpdated = jsonObject1.getString("last_updated");
                    String hasImage = jsonObject1.getString("hasimage");
                    String image = jsonObject1.getString("imagePath");
                    PostsModel postsModel = new PostsModel();
                    postsModel.setId(ID);
                    postsModel.setTitle(postTitle);
                    postsModel.setDescription(postDescription);
                    postsModel.setImage(image);
                    lstPosts.add(postsModel);
                }

                int total = Integer.parseInt(totalRows);

                if (lstPosts.size() > 0 && lstPosts != null) {
                    // Only the first page creates the layout manager and adapter; later pages just
                    // grow the same lstPosts the adapter already holds.
                    if (page == 1) {
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                        mAdapter = new PostsAdapter(getContext(), recyclerView, lstPosts);
                        recyclerView.setAdapter(mAdapter);
                    } else if (lstPosts.size()<total) {
                        mAdapter.notifyDataSetChanged();
                    }

                    mAdapter.SetOnItemClickListener(new OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, int position) {

                        }
                    });

                    // With 25 total rows, pages 1 and 2 leave 10 and 20 items, so a listener is
                    // set; after page 3 the list holds 25 and none is set in this call.
                    if(lstPosts.size()<total) {
                        mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                            @Override
                            public void onLoadMore() {
                                // Marks the next onPostExecute to strip the placeholder that the
                                // new task's constructor adds.
                                isLoaded = true;
                                new PostList().execute();
                            }
                        });
                    }
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // Posts parsed before the failing entry stay in lstPosts.
                Messages.CustomToast(getContext(), Consts.ERROR, "Could not read the posts!");
            }
        }
    }
}
