/*
 * Shows the images of one gallery album in a grid, loading them from a SOAP web service. The
 * fragment's arguments carry the album id and the page size. When a connection is present,
 * onCreateView resets the page counter and starts GalleryImagesList, which shows a blocking
 * progress dialog, calls the service off the main thread and stores the reply in resultString.
 * onPostExecute then hands control to setGalleryImages, which parses that reply into the grid
 * adapter and wires taps to open GalleryDetails.
 */
package in.veltedex.myschool;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import in.veltedex.myschool.adapters.GalleryImagesAdapter;
import in.veltedex.myschool.data.SharedPrefsData;
import in.veltedex.myschool.internet.InternetConnection;
import in.veltedex.myschool.models.GalleryImagesModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapPrimitive;

public class GalleryImages extends Fragment {

    /**
     * Bundle keys shared by newInstance, which writes them, and onCreate, which reads them back.
     */
    private static final String ARG_ID = "id";
    private static final String ARG_SIZE = "size";

    public static final String TAG = "GalleryImages";

    private String Id;
    private String size;

    private GridView gvGalleryImages;
    private GalleryImagesAdapter mAdapter;
    private List<GalleryImagesModel> lstGalleryImages;
    ProgressDialog progressDialog;
    /**
     * Raw service reply, written by the background task and read in setGalleryImages after the
     * task finishes; it is null when the call returned nothing.
     */
    private SoapPrimitive resultString;

    /**
     * Last page number requested; PageNo increments it before each request, so after the reset in
     * onCreateView the first call asks for page 1.
     */
    int page = 0;

    public GalleryImages() {
        // Required empty public constructor
    }

    /**
     * Builds the fragment with its album id and page size stored in the arguments Bundle, which
     * the framework keeps when it recreates the fragment, instead of passing them through a
     * constructor.
     */
    public static GalleryImages newInstance(String Id, String size) {
        GalleryImages fragment = new GalleryImages();
        Bundle args = new Bundle();
        args.putString(ARG_ID, Id);
        args.putString(ARG_SIZE, size);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without arguments, Id and size stay null and are sent that way in the request.
        if (getArguments() != null) {
            Id = getArguments().getString(ARG_ID);
            size = getArguments().getString(ARG_SIZE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_gallery_images, container, false);
        // Reset so every new view starts again at page 1.
        page = 0;

        gvGalleryImages = (GridView) view.findViewById(R.id.gvGallery);
        // A fresh list for each view; setGalleryImages only appends to it.
        lstGalleryImages = new ArrayList<GalleryImagesModel>();
        // With no connection no request is made and no progress dialog is shown, so the grid stays
        // empty.
        if (InternetConnection.isInternetConnection(getContext())) {
            new GalleryImagesList().execute(Id);
        }

        // Placeholder listener; setGalleryImages replaces it once images are loaded.
        gvGalleryImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {

            }
        });

        return view;
    }

    /**
     * Parses the reply into models and image paths, fills the grid and sets the tap handler. A
     * JSON error is logged and leaves the list with whatever it already holds.
     */
    private void setGalleryImages() {
        // Image paths in grid order, so a tapped position indexes the same image in this list for
        // GalleryDetails.
        final ArrayList<String> listData = new ArrayList<>();
        if (resultString != null) {
            try {
                // The first seven characters of the reply text are dropped before the remainder is
                // parsed as a JSON object.
                JSONObject jsonObject = new JSONObject(resultString.toString().substring(7, resultString.toString().length()));
                JSONArray album = jsonObject.getJSONArray("Album");
                for (int idx = 0; idx < album.length(); idx++) {
                    JSONObject jsonObject1 = album.getJSONObject(idx);
                    String id = jsonObject1.getString("id");
                    String last_updated = jsonObject1.getString("last_updated");
                    String imagePath = jsonObject1.getString("imagePath");
                    GalleryImagesModel model = new GalleryImagesModel();
                    model.setId(id);
                    model.setImagePath(imagePath);
                    model.setLastUpdate(last_updated);
                    lstGalleryImages.add(model);
                    listData.add(imagePath);

                }
                // With an empty album no adapter is set and the dialog is not dismissed here.
                if (lstGalleryImages.size() > 0 && lstGalleryImages != null) {
                    mAdapter = new GalleryImagesAdapter(getContext(), lstGalleryImages);
                    gvGalleryImages.setAdapter(mAdapter);
                    progressDialog.dismiss();
                    gvGalleryImages.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                            GalleryDetails fragment = new GalleryDetails();
                            // Passes the tapped index and the full path list, so the detail screen
                            // can start at that image.
                            fragment = fragment.newInstance(i, listData);
                            FragmentManager uiManager = getFragmentManager();
                            FragmentTransaction transaction = uiManager.beginTransaction();
                            transaction.replace(R.id.container_body, fragment, "GalleryDetails");
                            // Added to the back stack so Back returns to this grid.
                            transaction.addToBackStack("GalleryDetails");
                            transaction.setBreadCrumbShortTitle("Gallery Details");
                            transaction.commit();
                            ((MainActivity)getActivity()).getSupportActionBar().setTitle("Gallery Details");
                        }
                    });
                }
            } catch (JSONException ex) {
                Log.e(TAG, ex.toString());
            }
        }
    }

    /**
     * Fetches one page of the album. Create and execute it on the main thread, because the
     * constructor shows a dialog.
     */
    public class GalleryImagesList extends AsyncTask<String, Void, Void> {

        public GalleryImagesList() {
            progressDialog = new ProgressDialog(getContext());
            progressDialog.setMessage("Please wait while processing...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            HashMap<String, Object> map = new HashMap<>();
            // Request fields are the user's domain from saved preferences, the album id and page
            // size from the arguments, and the next page number.
            map.put("domainId", SharedPrefsData.getUserDetails(getContext()).getDomainId());
            map.put("albumid", Id);
            map.put("pageSize", size);
            map.put("pageno", PageNo());
            resultString = InternetConnection.reponseString(
                    "Gallerylistwithpaging",
                    "https://myschool.example/service.asmx",
                    map);
            // On the first page the dialog is closed here, before the reply is parsed.
            if (page == 1)
                progressDialog.dismiss();
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread after doInBackground, so the grid can be updated from here.
            setGalleryImages();
        }
    }

    private int PageNo() {
        page++;
        return page;
    }
}
