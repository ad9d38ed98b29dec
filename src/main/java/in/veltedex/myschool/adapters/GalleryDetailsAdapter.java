/*
 * Pages through an album's images in a ViewPager. Each page is a new ImageView that Picasso fills
 * from the path at that position; it is added to the container when the page is created and
 * removed when the pager drops it. The pager's primary page is recorded so that callers can ask
 * which image is showing.
 */
package in.veltedex.myschool.adapters;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import java.util.ArrayList;

// One image a page, from the album's image paths
public class GalleryDetailsAdapter extends PagerAdapter {

    private final Context context;
    private final ArrayList<String> imagePaths;
    /**
     * Starts at 0 and changes only when the pager reports a primary page.
     */
    private int currentPosition;

    public GalleryDetailsAdapter(Context context, ArrayList<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    // The page the pager shows now
    public int getCurrentPosition() {
        return currentPosition;
    }

    @Override
    public int getCount() {
        return imagePaths.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView image = new ImageView(context);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        Picasso.with(context).load(imagePaths.get(position)).into(image);
        container.addView(image);
        // The view itself is the page key, which is why isViewFromObject compares by identity.
        return image;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        super.setPrimaryItem(container, position, object);
        currentPosition = position;
    }
}
