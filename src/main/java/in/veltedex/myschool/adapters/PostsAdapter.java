/*
 * Lists posts through RowsAdapter with the title, the description as subtitle and the post's
 * image; a post without an image path has its image view hidden, so the row holds only text.
 */
package in.veltedex.myschool.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import in.veltedex.myschool.R;
import in.veltedex.myschool.models.PostsModel;

import java.util.List;

// Posts and shining stars: title, text and image
public class PostsAdapter extends RowsAdapter<PostsModel> {

    public PostsAdapter(Context context, RecyclerView recyclerView, List<PostsModel> posts) {
        super(context, recyclerView, posts, R.layout.row_item);
    }

    @Override
    protected void bind(View row, PostsModel post) {
        setRow(row, post.getTitle(), post.getDescription(), null, post.getImage());
    }
}
