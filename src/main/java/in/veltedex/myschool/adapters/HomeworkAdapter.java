/*
 * Lists a day's homework entries through RowsAdapter, with the subject as the row title and the
 * work as its subtitle; a null or empty work hides the subtitle line.
 */
package in.veltedex.myschool.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import in.veltedex.myschool.R;
import in.veltedex.myschool.calendar.model.EventObjects;

import java.util.List;

// A day's homework: subject and work
public class HomeworkAdapter extends RowsAdapter<EventObjects> {

    public HomeworkAdapter(List<EventObjects> homework, RecyclerView recyclerView, Context context) {
        super(context, recyclerView, homework, R.layout.row_item);
    }

    @Override
    protected void bind(View row, EventObjects work) {
        setRow(row, work.getSubjectName(), work.getWork(), null, null);
    }
}
