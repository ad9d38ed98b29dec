/*
 * Shows photo albums in a RecyclerView, fetched ten at a time from a paged SOAP operation and
 * extended as the user scrolls. Each GalleryList task requests the next page (PageNo advances the
 * shared page counter before every request) and stores the reply in resultString. setListData then
 * appends the parsed albums to lstGallery. The first page builds the adapter behind a blocking
 * dialog. Later pages are started by the adapter's load-more callback, which sets isLoaded so that
 * each task adds a null placeholder at the end of the list and removes it again. Tapping an album
 * replaces this screen with GalleryImages for that album.
 */
package in.veltedex.myschool;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import in.veltedex.myschool.adapters.GalleryAdapter;
import in.veltedex.myschool.data.SharedPrefsData;
import in.veltedex.myschool.interfaces.OnItemClickListener;
import in.veltedex.myschool.interfaces.OnLoadMoreListener;
import in.veltedex.myschool.internet.InternetConnection;
import in.veltedex.myschool.models.GalleryModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapPrimitive;

public class Gallery extends Fragment {
    public static final String TAG ="Gallery" ;
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Holds albums in display order. While a further page loads, it may briefly end with a null
     * placeholder.
     */
    List<GalleryModel>lstGallery;
    GalleryAdapter mAdapter;
    RecyclerView recyclerView;
    private String mParam1;
    private String mParam2;
    ProgressDialog progressDialog;
    /**
     * The last page number requested; 0 means nothing has been fetched yet. PageNo raises it
     * before each request.
     */
    int page=0;
    SoapPrimitive resultString;
    /**
     * Set by the first load-more callback and never cleared. After that, each task's onPostExecute
     * removes the last list item before parsing.
     */
    boolean isLoaded=false;

    int itemCount=0;

    public Gallery() {
        // Required empty public constructor
    }

    public static Gallery newInstance(String param1, String param2) {
        Gallery fragment = new Gallery();
        Bundle args = new Bundle();
        args.putString(ARG_PARAM1, param1);
        args.putString(ARG_PARAM2, param2);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            mParam1 = getArguments().getString(ARG_PARAM1);
            mParam2 = getArguments().getString(ARG_PARAM2);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView=inflater.inflate(R.layout.fragment_gallery, container, false);
        recyclerView=(RecyclerView) rootView.findViewById(R.id.recyclerGallery);

        // The list and counters are reset each time the view is created, so returning to this
        // screen starts again from page 1.
        lstGallery=new ArrayList<>();
        page=0;
        itemCount=0;
        new GalleryList().execute();




        return  rootView;
    }

    public class GalleryList extends AsyncTask<String, Void, Void>{

        public GalleryList() {
            // page is 0 only for the first task, because PageNo has not run yet, so only that task
            // shows the blocking dialog.
            if (page==0){
                progressDialog = new ProgressDialog(getContext());
                progressDialog.setMessage("Please wait while processing...");
                progressDialog.setCanceledOnTouchOutside(false);
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
            else if(lstGallery.size()>0){
                // For later pages a null entry is appended and the adapter is told about the
                // insert. onPostExecute removes it before the new albums are added.
                lstGallery.add(null);

                mAdapter.notifyItemInserted(lstGallery.size()-1);
            }
        }

        @Override
        protected Void doInBackground(String... strings) {
            HashMap<String, Object> m = new HashMap<String, Object>();
            m.put("domainId", SharedPrefsData.getUserDetails(getContext()).getDomainId());
            m.put("pageSize",10);
            // PageNo increments first, so the first request asks for page 1 and each later task
            // asks for the next page.
            m.put("pageno",PageNo());
            resultString = InternetConnection.reponseString("Albumlistwithpaging", "https://school-service.example/service.asmx", m);
            // After the first request, page is already 1 here, so this closes the dialog opened by
            // the first task.
            if (page==1){
                progressDialog.dismiss();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (isLoaded && lstGallery.size()>0){
                // Removes the placeholder added in the constructor. The removal is reported at its
                // old index, which equals the new size.
                lstGallery.remove(lstGallery.size()-1);
                mAdapter.notifyItemRemoved(lstGallery.size());
            }
            setListData();
            if (isLoaded && lstGallery.size()>0){
                mAdapter.notifyDataSetChanged();
                mAdapter.setLoaded();
            }
        }
    }

    private void setListData() {
        if (resultString!=null) {
            try {
                // The first seven characters are dropped before parsing. The object must hold both
                // Album and TotalRows, otherwise the whole page is skipped.
                JSONObject jsonObject = new JSONObject(resultString.toString().substring(7, resultString.toString().length()));
                JSONArray jsonArray = jsonObject.getJSONArray("Album");
                String TotalRows=jsonObject.getString("TotalRows");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject jsonInsideObj = jsonArray.getJSONObject(i);
                    String id = jsonInsideObj.getString("id");
                    String title = jsonInsideObj.getString("title");
                    String lastupdate = jsonInsideObj.getString("last_updated");
                    String totalimages = jsonInsideObj.getString("totalimages");
                    String imagePath = jsonInsideObj.getString("imagePath");
                    String showdate = jsonInsideObj.getString("ShowDate");

                    GalleryModel modelObj = new GalleryModel();
                    modelObj.setId(id);
                    modelObj.setTitle(title);
                    modelObj.setImages(imagePath);
                    modelObj.setLastUpdate(lastupdate);
                    modelObj.setTotalImage(totalimages);
                    modelObj.setShowDate(showdate);

                    lstGallery.add(modelObj);
                }
                // TotalRows is the album count across all pages and decides whether more can be
                // loaded.
                int rows=Integer.parseInt(TotalRows);
                if (lstGallery.size()>0 && lstGallery!=null) {
                    // Only page 1 builds the adapter over lstGallery. Later pages only notify the
                    // existing adapter while the list is still short of TotalRows.
                    if (page==1){
                        recyclerView.setHasFixedSize(true);
                        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
                        mAdapter=new GalleryAdapter(getContext(),recyclerView,lstGallery);
                        recyclerView.setAdapter(mAdapter);
                    }
                    else if(lstGallery.size()<rows){
                        mAdapter.notifyDataSetChanged();
                    }


                        // The click listener is set again after every page. It reads lstGallery at
                        // tap time, passes the album ID and image count to GalleryImages, and adds
                        // the swap to the back stack.
                        mAdapter.SetOnItemClickListener(new OnItemClickListener() {
                            @Override
                            public void onItemClick(View v, int position) {
                                GalleryImages images = new GalleryImages();
                                images = images.newInstance(lstGallery.get(position).getId(), lstGallery.get(position).getTotalImage());
                                FragmentTransaction ft = getFragmentManager().beginTransaction();
                                ft.replace(R.id.container_body, images, "GalleryImages");
                                ft.addToBackStack("GalleryImages");
                                ft.setBreadCrumbShortTitle("Gallery Images");
                                ft.commit();
                                ((MainActivity)getActivity()).getSupportActionBar().setTitle("Gallery Images");
                            }
                        });

                            // With TotalRows 25, the list holds 10 after page 1 and 20 after page
                            // 2, so the load-more listener is installed both times. After page 3
                            // it holds 25, and this block installs no listener.
                            if (lstGallery.size()<rows){
                                mAdapter.setOnLoadMoreListener(new OnLoadMoreListener() {
                                    @Override
                                    public void onLoadMore() {
                                        // Marks this and every later task as a load-more one, so
                                        // each onPostExecute removes the trailing placeholder.
                                        isLoaded=true;
                                        new GalleryList().execute();

                                    }
                                });
                            }


                }



            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }



    /**
     * Advances the shared page counter as a side effect, so it must be called exactly once per
     * request.
     */
    private int PageNo(){

        page++;
        return page;
    }

}
