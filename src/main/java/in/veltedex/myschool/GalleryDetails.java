/*
 * Shows a list of image paths full screen in a ViewPager, opening at a chosen index. Next and
 * previous buttons move between pages, and a button downloads the current image to external
 * storage. The index and paths come from the arguments built by newInstance. The page-change
 * listener keeps CurrentPage one-based, and it chooses which path the download uses.
 * DownloadFileFromURL shows a horizontal progress dialog from onCreateDialog, resolves the target
 * folder through CreateDir, and copies the URL's bytes into a file named after the last path
 * segment. It then reports the folder, or a failure, in a toast.
 */
package in.veltedex.myschool;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;

import in.veltedex.myschool.adapters.GalleryDetailsAdapter;
import in.veltedex.myschool.internet.Consts;
import in.veltedex.myschool.internet.Messages;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

/**
 * A simple {@link Fragment} subclass.
 * Use the {@link GalleryDetails#newInstance} factory method to
 * create an instance of this fragment.
 */
public class GalleryDetails extends Fragment {
    /**
     * Argument keys shared by newInstance and onCreate.
     */
    private static final String ARG_SELECTED = "selected";
    private static final String ARG_IMAGES = "images";

    private ArrayList<String> imagesPathList;
    /**
     * The index the pager opens at. The next and previous buttons overwrite it with the index they
     * move to.
     */
    public int position;
    /**
     * One-based number of the shown page, so the download uses index CurrentPage - 1. It starts at
     * 1 and is changed only by page selections.
     */
    public int CurrentPage=1;

    ViewPager vpGallery;
    GalleryDetailsAdapter mAdapter;
    Button btnNext,btnPrevious;
    ImageButton btnDownload;
    Dialog dialog;

    // Progress Dialog
    private ProgressDialog pDialog;

    // Progress dialog type (0 - for Horizontal progress bar)
    public static final int progress_bar_type = 0;
    /**
     * Built when the fragment object is constructed, from the external storage root plus a School
     * folder.
     */
    private String FILE_PATH = Environment.getExternalStorageDirectory().toString() + "/School/";
    /**
     * Set as a side effect of downloadDirExists and CreateDir. The download writes into whatever
     * folder it holds at that moment.
     */
    File downloadDir = null;

    public GalleryDetails() {
        // Required empty public constructor
    }

    public static GalleryDetails newInstance(int selected, ArrayList<String> images) {
        GalleryDetails fragment = new GalleryDetails();
        Bundle args = new Bundle();
        args.putInt(ARG_SELECTED, selected);
        args.putStringArrayList(ARG_IMAGES,images);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            position = getArguments().getInt(ARG_SELECTED);

            // Without arguments, imagesPathList stays null and position stays 0.
            imagesPathList=getArguments().getStringArrayList(ARG_IMAGES);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView=inflater.inflate(R.layout.fragment_gallery_details, container, false);
        btnDownload=(ImageButton)rootView.findViewById(R.id.btnDownload);
        vpGallery=(ViewPager)rootView.findViewById(R.id.vpGalleryDetails);
        btnNext=(Button)rootView.findViewById(R.id.btnNext);
        btnPrevious=(Button)rootView.findViewById(R.id.btnPrevious);

        // With an empty list the pager gets no adapter, but the buttons below are still wired.
        if (imagesPathList.size()>0 && imagesPathList!=null){
            mAdapter=new GalleryDetailsAdapter(getContext(),imagesPathList);

            vpGallery.setOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    // Stores the selected page one-based, so index 0 becomes page 1.
                    CurrentPage=position+1;
                }
            });

            vpGallery.setAdapter(mAdapter);
            vpGallery.setCurrentItem(position);
            mAdapter.getCurrentPosition();
        }

        btnDownload.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // On the third page CurrentPage is 3, so the path at index 2 is downloaded.
                new DownloadFileFromURL().execute(imagesPathList.get(CurrentPage-1));
            }
        });


        btnNext.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (vpGallery != null) {
                    // Moves one page forward from the pager's current item, not from the stored
                    // position, with a smooth scroll.
                    int currentItem = vpGallery.getCurrentItem();
                    if (position <= imagesPathList.size()) {
                        position = currentItem + 1;
                        vpGallery.setCurrentItem(position, true);
                    }
                }
            }
        });

        btnPrevious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                if (vpGallery != null) {
                    // Moves one page back from the pager's current item, with a smooth scroll.
                    int currentItem = vpGallery.getCurrentItem();
                    if (position <= imagesPathList.size()) {
                        position = currentItem - 1;
                        vpGallery.setCurrentItem(position, true);
                    }
                }
            }
        });


        return  rootView;
    }


    /**
     * Showing Dialog
     * */
    protected Dialog onCreateDialog(int id) {
        // Only id 0 builds a dialog: horizontal, ranging 0 to 100, and cancelable by the user. It
        // is kept in pDialog for progress updates and dismissal. Any other id returns null.
        switch (id) {
            case progress_bar_type: // we set this to 0
                pDialog = new ProgressDialog(getContext());
                pDialog.setMessage("Downloading file. Please wait...");
                pDialog.setIndeterminate(false);
                pDialog.setMax(100);
                pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
                pDialog.setCancelable(true);
                pDialog.show();
                return pDialog;
            default:
                return null;
        }
    }


    public boolean downloadDirExists() {
        // Replaces downloadDir with the School folder on each call, so callers read the field
        // afterwards.
        downloadDir = new File(FILE_PATH);
        return downloadDir.exists();
    }

    /**
     * Returns true on every path. Callers learn which folder was chosen only from downloadDir.
     */
    public boolean CreateDir() {
        boolean flag = false;
        if (downloadDirExists()) {
            flag = true;
        } else {
            // mkdirs also creates missing parent folders. The check after it detects a failed
            // create.
            downloadDir.mkdirs();
            if (downloadDirExists()) {
                flag = true;
            }
            else {
                // Falls back to the camera folder under external storage, and sets the flag
                // without checking that this folder exists.
                downloadDir=new File(Environment.getExternalStorageDirectory().toString()+"/DCIM/Camera/");
                flag=true;
            }
        }
        return flag;
    }


    /**
     * Background Async Task to download file
     * */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        /**
         * Before starting background thread
         * Show Progress Bar Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shows the progress dialog on the UI thread before the download begins, so pDialog
            // exists by the first progress update.
            onCreateDialog(progress_bar_type);
        }

        /**
         * Downloading file in background thread
         * */
        @Override
        protected String doInBackground(String... f_url) {
          // Must run before the output file is opened, because that path is built from
          // downloadDir.
          CreateDir();
            try {
                File file = new File(f_url[0]);

                // File is used only to take the last path segment of the URL string as the saved
                // name, so a URL ending in /pics/a.jpg is saved as a.jpg.
                String fileName = file.getName();
                URL url = new URL(f_url[0]);
                URLConnection conection = url.openConnection();
                conection.connect();

                // The length comes from the first connection, while the data is read through a
                // second stream opened by openStream. A length of -1 (unknown) or 0 turns off
                // progress updates.
                int lenghtOfFile = conection.getContentLength();

                InputStream input = new BufferedInputStream(url.openStream(), 8192);

                // Output stream
                OutputStream output = new FileOutputStream(downloadDir.getAbsolutePath().toString()+"/"+file.getName());


                // Data is copied in 1 KB chunks from an input buffered at 8 KB.
                byte data[] = new byte[1024];

                long total = 0;
                int count;

                while ((count = input.read(data)) != -1) {
                    // Progress is the percentage of bytes so far: 51200 of 204800 bytes gives 25.
                    // Multiplying the long total by 100 before dividing keeps small fractions from
                    // rounding down to 0.
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    if (lenghtOfFile > 0)
                        publishProgress("" + (int) ((total * 100) / lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();

                // closing streams
                output.close();
                input.close();

            } catch (Exception e) {
                // Any exception, including a failed connection or file open, returns null so
                // onPostExecute shows the failure toast.
                return null;
            }

            // Returns the folder path, not the full file path, and the success toast shows that
            // folder.
            return downloadDir.getAbsolutePath();
        }

        /**
         * Updating progress bar
         * */
        @Override
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task
         * Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(String file_url) {
            // dismiss the dialog after the file was downloaded or the download failed
            pDialog.dismiss();

            // A null value means the catch block in doInBackground ran.
            if (file_url != null)
                Messages.CustomToast(getContext(), Consts.INFORMATION, "File Saved To : " + file_url);
            else
                Messages.CustomToast(getContext(), Consts.ERROR, "Download failed!");
        }

    }

}
