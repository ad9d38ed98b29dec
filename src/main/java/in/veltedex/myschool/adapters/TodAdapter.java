/*
 * Lists thoughts of the day through RowsAdapter, with the thought as the title, its signature as
 * the subtitle and the last update text as the detail; an empty field hides its line.
 */
package in.veltedex.myschool.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import in.veltedex.myschool.R;
import in.veltedex.myschool.models.TODModel;

import java.util.List;

// Thoughts of the day with their signature and date
public class TodAdapter extends RowsAdapter<TODModel> {

    public TodAdapter(List<TODModel> thoughts, RecyclerView recyclerView, Context context) {
        super(context, recyclerView, thoughts, R.layout.row_item);
    }

    @Override
    protected void bind(View row, TODModel thought) {
        setRow(row, thought.getTitle(), thought.getSignature(), thought.getLastUpdate(), null);
    }
}
