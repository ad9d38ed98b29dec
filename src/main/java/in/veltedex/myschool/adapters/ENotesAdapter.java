/*
 * Feeds an expandable list from a list of subject models: each subject is a group, and the notes
 * inside it are its children. Groups and children are read by position straight from the list, so
 * the counts follow the list as it stands when the list view asks. Each child row shows the note's
 * title with its URL as detail, and tapping the row opens that URL through a view intent.
 */
package in.veltedex.myschool.adapters;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import in.veltedex.myschool.R;
import in.veltedex.myschool.models.ENotesModel;

import java.util.List;

// A group for each subject; under it its notes, each opening its link
public class ENotesAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<ENotesModel> subjects;

    public ENotesAdapter(Context context, List<ENotesModel> subjects) {
        this.context = context;
        this.subjects = subjects;
    }

    @Override
    public int getGroupCount() {
        return subjects.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return subjects.get(groupPosition).getLstENotesInner().size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return subjects.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return subjects.get(groupPosition).getLstENotesInner().get(childPosition);
    }

    @Override
    public long getGroupId(int groupPosition) {
        return groupPosition;
    }

    @Override
    public long getChildId(int groupPosition, int childPosition) {
        return childPosition;
    }

    @Override
    public boolean hasStableIds() {
        return false;
    }

    @Override
    public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
        // The group row is built by RowsAdapter.groupRow, which indents it past the expand
        // indicator.
        return RowsAdapter.groupRow(context, parent, subjects.get(groupPosition).getSubjectName());
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        // Final so that the click listener below can capture this note.
        final ENotesModel.ENotesInner note = subjects.get(groupPosition).getLstENotesInner().get(childPosition);
        // A new row is inflated on every call; convertView is not reused.
        View row = LayoutInflater.from(context).inflate(R.layout.row_item, parent, false);
        RowsAdapter.setRow(row, note.getTitle(), null, note.getURL(), null);
        row.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_VIEW hands the parsed link to the system, which picks an app to handle
                // it, such as a browser.
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(note.getURL())));
            }
        });
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
