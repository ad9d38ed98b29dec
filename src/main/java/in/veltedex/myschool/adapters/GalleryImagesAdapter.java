/*
 * Fills a grid with an album's images, one centre-cropped ImageView per image model, loaded by
 * Picasso from the model's image path.
 */
package in.veltedex.myschool.adapters;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.squareup.picasso.Picasso;

import in.veltedex.myschool.models.GalleryImagesModel;

import java.util.List;

// An album's images in the grid
public class GalleryImagesAdapter extends BaseAdapter {

    private final Context context;
    private final List<GalleryImagesModel> images;

    public GalleryImagesAdapter(Context context, List<GalleryImagesModel> images) {
        this.context = context;
        this.images = images;
    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object getItem(int position) {
        return images.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled cell is reused as it is; its size, scale and image are all set again below,
        // so the previous image's settings do not carry over.
        ImageView image = convertView != null ? (ImageView) convertView : new ImageView(context);
        // The height is 110 dp turned into pixels, so on a screen with density 2.0 each cell is
        // 220 pixels tall while its width fills the column.
        int size = (int) (110 * context.getResources().getDisplayMetrics().density);
        image.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        Picasso.with(context).load(images.get(position).getImagePath()).into(image);
        return image;
    }
}
