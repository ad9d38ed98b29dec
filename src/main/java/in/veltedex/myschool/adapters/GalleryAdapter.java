/*
 * Lists photo albums through RowsAdapter; each row shows the title, the display date, the photo
 * count and the album's cover loaded from its image path.
 */
package in.veltedex.myschool.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import in.veltedex.myschool.R;
import in.veltedex.myschool.models.GalleryModel;

import java.util.List;

// Albums: title, date, number of photos and cover
public class GalleryAdapter extends RowsAdapter<GalleryModel> {

    public GalleryAdapter(Context context, RecyclerView recyclerView, List<GalleryModel> albums) {
        super(context, recyclerView, albums, R.layout.row_item);
    }

    @Override
    protected void bind(View row, GalleryModel album) {
        // The count is turned into text, so an album of 12 images shows "12 photos".
        setRow(row, album.getTitle(), album.getShowDate(), album.getTotalImage() + " photos", album.getImages());
    }
}
