/*
 * Builds the home screen: a picture slider fed from slide JSON kept in the local database, and a
 * three-column grid of twelve menu buttons that open other screens. ListSliderItems parses the
 * stored image paths, wires SliderAdapter and the dots, and starts a Timer whose task posts slide
 * changes to the main thread; half a second later the grid is built. The timer task and the
 * page-change listener share position and isLast to wrap from the last slide to the first.
 * HomeCounter then fetches notice and account counts from a SOAP service and patches two grid
 * entries in place.
 */
package in.veltedex.myschool;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.veltedex.myschool.adapters.MenuItemsAdapter;
import in.veltedex.myschool.data.SharedPrefsData;
import in.veltedex.myschool.db.DatabaseHandler;
import in.veltedex.myschool.interfaces.OnItemClickListener;
import in.veltedex.myschool.internet.InternetConnection;
import in.veltedex.myschool.internet.Messages;
import in.veltedex.myschool.models.MenuItemButtons;
import in.veltedex.myschool.models.SliderModel;
import in.veltedex.myschool.models.Users;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.ksoap2.serialization.SoapPrimitive;

/**
 * Home screen {@link Fragment} with an image slider and the menu buttons.
 * Use the {@link Home#newInstance} factory method to
 * create an instance of this fragment.
 */
public class Home extends Fragment {

    private static final String TAG = "HomeFragment";
    // the fragment initialization parameters
    private static final String ARG_PARAM1 = "param1";
    private static final String ARG_PARAM2 = "param2";
    /**
     * Action bar title used by onButtonClicked when a position matches no case; it is read from
     * the stored user's domain name in onCreate.
     */
    String HomeTitle="";

    RecyclerView rvMenuButtons;
    private String mParam1;
    private String mParam2;

    ViewPager viewPager;
    private LinearLayout dotsLayout;
    private TextView[] dots;
    ArrayList<String> images;
    /**
     * Index of the slide the timer shows next; both the timer task and viewPagerPageChangeListener
     * write it, each on the main thread.
     */
    int position=0;
    /**
     * Set once the last slide is reached, so the next timer tick or page selection starts again at
     * slide 0.
     */
    boolean isLast;
    Timer timer;
    TimerTask timerTask;
    /**
     * Created in ListSliderItems on the main thread; the TimerTask runs on the Timer's own thread
     * and must post through this handler to touch the ViewPager.
     */
    Handler mHandler;
    /**
     * Menu entries in grid order; HomeCounter replaces indexes 1 and 5, and each index must match
     * its case in onButtonClicked.
     */
    List<MenuItemButtons> lstButtons;
    MenuItemsAdapter mAdapter;
    SoapPrimitive resultString;
    /**
     * Amount shown on the Accounts button; it stays 0 until HomeCounter reads the account value.
     */
    String Counter="0";
    /**
     * Badge text for Notice Board; it stays empty until HomeCounter fills it.
     */
    String NoticeCounter="";

    public Home() {
        // Required empty public constructor
    }

    /**
     * Use this factory method to create a new instance of
     * this fragment using the provided parameters.
     *
     * @param param1 Parameter 1.
     * @param param2 Parameter 2.
     * @return A new instance of fragment Home.
     */
    public static Home newInstance(String param1, String param2) {
        // The two strings travel in the argument Bundle, so the framework can restore them when it
        // recreates the fragment through the empty constructor.
        Home fragment = new Home();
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

        // Reads the logged-in user from shared preferences once; its domain name becomes the
        // fallback title.
        Users objUser= SharedPrefsData.getUserDetails(getContext());
        HomeTitle=objUser.getDomainName();
    }

    ProgressDialog progressDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view=inflater.inflate(R.layout.fragment_home, container, false);
        viewPager=(ViewPager)view.findViewById(R.id.view_pager);
        viewPager.addOnPageChangeListener(viewPagerPageChangeListener);
        dotsLayout = (LinearLayout) view.findViewById(R.id.layoutDots);
        rvMenuButtons=(RecyclerView)view.findViewById(R.id.rvMenuButtons);

        // Non-cancellable dialog shared with HomeCounter, which dismisses it when the counter
        // request finishes.
        progressDialog=new ProgressDialog(getContext());
        progressDialog.setMessage("Please wait while processing...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);

        // The slider and the menu are set up only after all the views above are found, because
        // both write to them.
        ListSliderItems();
        return view;
    }

    /**
     * Replaces the timer reference and rebuilds the task each time, since a cancelled Timer takes
     * no new tasks and a TimerTask can be scheduled only once.
     */
    public void startTimer() {
        //set a new Timer
        timer = new Timer();

        //initialize the TimerTask's job
        initializeTimerTask();

        //schedule the timer, after the first 3000ms the TimerTask will run every 5000ms
        timer.schedule(timerTask, 3000, 5000);
    }
    /**
     * Cancelling here stops ticks from driving a ViewPager that no longer belongs to a visible
     * view.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // onCreateView starts a new timer when the view comes back
        stoptimertask(viewPager);
    }

    /**
     * Only the timer field matters here; nulling it after cancel makes a repeat call, as from
     * onDestroyView and then onDestroy, do nothing.
     */
    public void stoptimertask(View v) {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * Builds the task that advances the slides; it assumes images is non-empty and mHandler is
     * set, which ListSliderItems ensures before it calls startTimer.
     */
    public void initializeTimerTask() {

        timerTask = new TimerTask() {
            public void run() {

                //use a handler to move the slider on the UI thread
                mHandler.post(new Runnable() {
                    public void run() {

                        //show the current slide and wrap around after the last one

                        if (isLast == true) {
                            position = 0;
                            viewPager.setCurrentItem(position);
                            addBottomDots(position);
                            isLast=false;
                        }
                        else
                        {
                            viewPager.setCurrentItem(position);
                            addBottomDots(position);
                        }
                        // With three images, ticks show slides 0, 1 and 2; selecting slide 2 makes
                        // the listener set isLast and reset position to 0, so the following tick
                        // takes the wrap branch and shows slide 0 again.
                        if(position==images.size()-1)
                        {
                            viewPager.setCurrentItem(position);
                            addBottomDots(position);
                            isLast=true;
                        }
                        // Advances to the next slide; setCurrentItem may already have changed
                        // position through onPageSelected before this line runs.
                        position++;

                    }
                });
            }
        };
    }



    /**
     * Reads the stored slide JSON, collects every imagePath into images, and starts the slider
     * only if at least one path was found; the menu grid is built either way.
     */
    private void ListSliderItems() {
        // Stays empty when the database has no slider row, so the JSON parse below throws, the
        // exception is caught, and images ends up empty.
        String response="";
        DatabaseHandler db= new DatabaseHandler(getContext());
        if(db!=null)
        {
           SliderModel objslider= db.getSlider();
           if(objslider!=null)
           {
               response = objslider.getJSON();
           }
        }
        if(response!=null)
        {
            try {
                // Recreated on each call, so the adapter and dots see only the current paths; an
                // error partway keeps the paths read so far.
                images=new ArrayList<>();
                String jsonString = response.toString();
                JSONObject json = new JSONObject(jsonString);
                JSONArray array = json.getJSONArray("images");
                for (int i = 0; i < array.length(); i++) {
                    JSONObject obj = array.getJSONObject(i);
                    String id=obj.getString("id");
                    String strSupplement = obj.getString("imagePath");
                    Messages.debugOnLog("imagePath", strSupplement);
                    // Each of these keys must be present, because getString throws on a missing
                    // one and ends the loop.
                    String last_updated = obj.getString("last_updated");
                    String banner_text = obj.getString("banner_text");
                    images.add(strSupplement);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if(images!=null && images.size()>0){
                SliderAdapter adapter = new SliderAdapter(getContext());
                viewPager.setAdapter(adapter);
                // Dots are drawn for slide 0 before the first tick, which comes 3 seconds later.
                addBottomDots(0);
                mHandler = new Handler();
                startTimer();
            }
        }
        // Posted to the main thread 500 ms later, so the grid is built after the slider is already
        // set up.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                prepareMenuButtons();
            }
        },500);
    }

    /**
     * Keeps position and the dots in step with swipes and with the timer's setCurrentItem calls.
     * Inside, position is the selected page and Home.this.position is the shared counter;
     * selecting the last page arms isLast and rewinds the counter to 0.
     */
    ViewPager.OnPageChangeListener viewPagerPageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageSelected(int position) {
            // If the previous selection was the last page, any new selection restarts the counter
            // at 0 and marks dot 0, not the page actually chosen.
            if (isLast == true) {
                Home.this.position = 0;
                addBottomDots(Home.this.position);
                isLast=false;
            }
            else
            {
                Home.this.position = position;
                addBottomDots(Home.this.position);
            }

            if(position==images.size()-1)
            {
                isLast=true;
                Home.this.position = 0;
            }
        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageScrollStateChanged(int arg0) {

        }
    };

    /**
     * Pages over the paths in images, one page per path, each inflated from pager_view.
     */
    private class SliderAdapter extends PagerAdapter {

        Context mContext;
        LayoutInflater inflater;
        public SliderAdapter(Context context){
            this.mContext=context;
            try {
                inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            }
            catch(Exception ex)
            {}
        }
        @Override
        public int getCount() {
            return images.size();
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View)object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Relies on the root of pager_view being a LinearLayout, since this cast must succeed.
            return view==((LinearLayout)object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View convertView = null;
            if(inflater!=null) {
                convertView = inflater.inflate(R.layout.pager_view, container, false);
            }
            ImageView imageView=(ImageView)convertView.findViewById(R.id.imgSlider);
            // Picasso loads the path asynchronously into this page's image view.
            Picasso.with(mContext).load(images.get(position)).into(imageView);
            ((ViewPager)container).addView(convertView);
            return convertView;
        }
    }

    /**
     * Rebuilds the whole row of dot TextViews on each call. Every dot gets the inactive colour for
     * the given index and the selected dot gets the active colour, so both colour arrays need an
     * entry for each slide index.
     */
    private void addBottomDots(int position) {
        try {
            dots = new TextView[images.size()];

            // getResources throws IllegalStateException when the fragment is detached, as when a
            // posted tick runs after leaving the screen; the catch below then leaves the dots as
            // they were.
            int[] colorsActive = getResources().getIntArray(R.array.array_dot_active);
            int[] colorsInactive = getResources().getIntArray(R.array.array_dot_inactive);

            dotsLayout.removeAllViews();
            for (int i = 0; i < dots.length; i++) {
                dots[i] = new TextView(getContext());
                dots[i].setText(Html.fromHtml("&#8226;&nbsp;&nbsp;"));
                dots[i].setTextSize(50);
                dots[i].setTextColor(colorsInactive[position]);
                dotsLayout.addView(dots[i]);
            }

            if (dots.length > 0) {
                dots[position].setTextColor(colorsActive[position]);
            }
        }
        catch (IllegalStateException ex)
        {
            //When switching between views
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Also stops the timer if onDestroyView did not run.
        stoptimertask(viewPager);
    }


    /**
     * Builds the twelve grid entries; their order fixes the click positions in onButtonClicked and
     * the indexes HomeCounter replaces.
     */
    private void prepareMenuButtons(){
        lstButtons=new ArrayList<>();
        lstButtons.add(new MenuItemButtons("Attendance",R.drawable.attendance,R.color.important_dates,""));
        lstButtons.add(new MenuItemButtons("Notice Board",R.drawable.noticeboard,R.color.notice_board,NoticeCounter));
        lstButtons.add(new MenuItemButtons("Gallery",R.drawable.gallery,R.color.gallary,""));
        lstButtons.add(new MenuItemButtons("Homework",R.drawable.homework,R.color.posts,""));
        lstButtons.add(new MenuItemButtons("Progress Report",R.drawable.progress,R.color.progress_report,""));
        // The amount is wrapped in HTML so the character entity before Counter is rendered; on the
        // first build Counter is 0.
        lstButtons.add(new MenuItemButtons("Accounts",R.drawable.acccount,R.color.accounts, String.valueOf(Html.fromHtml("<html><head></head><body>&#8377; "+Counter+"</body></html>"))));
        lstButtons.add(new MenuItemButtons("E-Notes",R.drawable.e_notes,R.color.e_notes,""));
        lstButtons.add(new MenuItemButtons("Thought of the day",R.drawable.thought_of_the_day,R.color.thought_of_the_day,""));
        lstButtons.add(new MenuItemButtons("Calendar",R.drawable.calendar,R.color.calendar,""));
        lstButtons.add(new MenuItemButtons("Post",R.drawable.post,R.color.post,""));
        lstButtons.add(new MenuItemButtons("Facebook",R.drawable.facebook,R.color.facebook,""));
        lstButtons.add(new MenuItemButtons("Shining Star",R.drawable.shining_star,R.color.shining_star,""));
        rvMenuButtons.setHasFixedSize(true);
        // Three columns, so the twelve entries fill four rows.
        rvMenuButtons.setLayoutManager(new GridLayoutManager(getContext(),3));
        mAdapter=new MenuItemsAdapter(getContext(),rvMenuButtons,lstButtons);
        rvMenuButtons.setAdapter(mAdapter);

        mAdapter.SetOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                onButtonClicked(position);
            }
        });

        // Counts are fetched only with a connection; otherwise the grid keeps its default badges.
        if(InternetConnection.isInternetConnection(getContext()))
        {
            new HomeCounter().execute();
        }
        else
        {
            CoordinatorLayout cl= new CoordinatorLayout(getContext());
            InternetConnection.showInternetConnectionErr(cl);
        }
    }


    /**
     * Fetches the notice and account counts for the stored user and writes them into grid entries
     * 1 and 5.
     */
    public class HomeCounter extends AsyncTask<String, Void, Void> {

        SoapPrimitive resulString;
        @Override
        protected void onPreExecute() {
        }

        @Override
        protected Void doInBackground(String... params) {
            Users objUserData= SharedPrefsData.getUserDetails(getContext());
            HashMap<String,Object> hashMap= new HashMap<>();
            hashMap.put("domainId",objUserData.getDomainId());
            hashMap.put("student_ID",objUserData.getStudentId());
            // Stores the reply in the fragment's resultString, not in this task's resulString
            // field; onPostExecute then reads the fragment's field.
            resultString= InternetConnection.reponseString("homepagecounter","https://portal.example/service.asmx",hashMap);
            progressDialog.dismiss();
            return null;
        }

        @Override
        protected void onPostExecute(Void voids) {
            if(resultString!=null){
                try {
                    // Drops the first seven characters of the reply before parsing it as JSON;
                    // only the first HomeCounter element is used.
                    String jsonString = resultString.toString().substring(7,resultString.toString().length());
                    JSONObject json = new JSONObject(jsonString);
                    JSONArray array = json.getJSONArray("HomeCounter");
                    JSONObject obj = array.getJSONObject(0);
                    NoticeCounter= obj.getString("notice");
                    Counter= obj.getString("account");
                    // Replaces whole entries instead of changing them, then one
                    // notifyDataSetChanged redraws the grid. For example, notice 3 and account
                    // 1500 give Notice Board the badge 3 and give Accounts the entity followed by
                    // 1500.
                    lstButtons.set(1,new MenuItemButtons("Notice Board",R.drawable.noticeboard,R.color.notice_board,NoticeCounter));
                    lstButtons.set(5,new MenuItemButtons("Accounts",R.drawable.acccount,R.color.accounts, String.valueOf(Html.fromHtml("<html><head></head><body>&#8377; "+Counter+"</body></html>"))));
                    if(mAdapter!=null){
                        mAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
            else {
                super.onPostExecute(voids);
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }
    }

    /**
     * Maps a grid index to a screen, with each case setting the fragment, its back-stack tag and
     * its title. Facebook opens an external link instead, and an index with no case sets HomeTitle
     * but leaves fragment null, so nothing happens.
     */
    private void onButtonClicked(int position){

        Fragment fragment=null;
        String fragmentTag=getString(R.string.app_name);
        String fragmentTitle=getString(R.string.app_name);
        switch (position){
            case 0:
                fragment = new Attendance();
                fragmentTitle = "Attendance";
                fragmentTag = "Attendance";
                break;
            case 1:
                fragment = new Noticeboard();
                fragmentTag = "noticeboard";
                fragmentTitle = "Noticeboard";
                break;
            case 2:
                fragment = new Gallery();
                fragmentTitle = getString(R.string.title_activity_gallary);
                fragmentTag = "Gallery";
                break;
            case 3:
                fragment = new Homework();
                fragmentTag = "homework";
                fragmentTitle = "Homework";
                break;
            case 4:
                fragment = new ProgressReport();
                fragmentTag = "progressReport";
                fragmentTitle = "Progress Report";
                break;
            case 5:
                fragment = new UserAccount();
                fragmentTag = "userAccount";
                fragmentTitle = "User Account";
                break;
            case 6:
                fragment = new ENotes();
                fragmentTag = "enotes";
                fragmentTitle = "E-Notes";
                break;

            case 7:
                fragment = new TOD();
                fragmentTag = "Thoughtoftheday";
                fragmentTitle = "Thought of the day";
                break;
            case 8:
                fragment = new Holidays();
                fragmentTag = "holidays";
                fragmentTitle = "Calendar";
                break;
            case 9:
                fragment = new Post();
                fragmentTag = "post";
                fragmentTitle = "Post";
                break;
            case 10:
                // This case creates no fragment, so the transaction below is skipped; without a
                // connection the tap does nothing.
                if(InternetConnection.isInternetConnection(getContext())){
                    new LoadFacebook().execute();
                }
                break;
            case 11:
                fragment = new ShiningStar();
                fragmentTag = "shiningstar";
                fragmentTitle = "Shining Star";
                break;

            default:
                fragmentTitle=HomeTitle;
                break;
        }
        if (fragment != null) {
            android.support.v4.app.FragmentManager fragmentManager = getFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            // Replacing container_body and adding the change to the back stack under the same tag
            // lets Back return to this screen.
            fragmentTransaction.replace(R.id.container_body, fragment, fragmentTag);
            fragmentTransaction.addToBackStack(fragmentTag);
            fragmentTransaction.setBreadCrumbShortTitle(fragmentTitle);
            fragmentTransaction.commit();
            ((MainActivity)getActivity()).getSupportActionBar().setTitle(fragmentTitle);
        }
    }

    /**
     * Shows its own blocking dialog, asks the service for the domain's link, and opens that link
     * with ACTION_VIEW once it is parsed.
     */
    private class LoadFacebook extends AsyncTask<String, Void, Void> {
        SoapPrimitive resultString=null;
        ProgressDialog progressDialog;
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog=new ProgressDialog(getContext());
            progressDialog.setMessage("Please wait while processing...");
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(false);
            progressDialog.show();
        }

        @Override
        protected Void doInBackground(String... params) {
            Users objUserData= SharedPrefsData.getUserDetails(getContext());
            HashMap<String,Object> hashMap= new HashMap<>();
            hashMap.put("domainId",objUserData.getDomainId());
            resultString= InternetConnection.reponseString("URLfor_Facebook","https://portal.example/service.asmx",hashMap);
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            progressDialog.dismiss();
            String FbUrl="";
            Intent myIntent=null;
            if(resultString!=null && !resultString.toString().isEmpty()){
                try {
                    JSONObject json;
                    // Same seven-character trim as in HomeCounter; only the link_URL of the first
                    // Link element is used.
                    json = new JSONObject(resultString.toString().substring(7,resultString.toString().length()));
                    JSONArray matches = json.getJSONArray("Link");
                    JSONObject obj = matches.getJSONObject(0);
                    FbUrl= obj.getString("link_URL");
                    myIntent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(FbUrl));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The intent stays null if parsing failed, so no activity is started.
                if(myIntent!=null){
                    startActivity(myIntent);
                }
            }
        }
    }
}
