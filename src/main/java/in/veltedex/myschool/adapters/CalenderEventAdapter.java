/*
 * Lists calendar events in a RecyclerView through RowsAdapter, one row_item per event with its
 * title and its display date; an event without a display date hides the subtitle line.
 */
package in.veltedex.myschool.adapters;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import in.veltedex.myschool.R;
import in.veltedex.myschool.calendar.model.EventObjects;

import java.util.List;

// Calendar events: title and the date as the service shows it
public class CalenderEventAdapter extends RowsAdapter<EventObjects> {

    /**
     * The context comes from the RecyclerView, which is also handed on so that RowsAdapter can
     * attach its paging scroll listener.
     */
    public CalenderEventAdapter(List<EventObjects> events, RecyclerView recyclerView) {
        super(recyclerView.getContext(), recyclerView, events, R.layout.row_item);
    }

    @Override
    protected void bind(View row, EventObjects event) {
        setRow(row, event.getTitle(), event.getShowDate(), null, null);
    }
}
