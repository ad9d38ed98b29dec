/*
 * Feeds an expandable list of test results: each category name is a group, and its tests are
 * looked up in the map under the group's position. Each test row shows the test's total marks and
 * position, then one detail line per subject with its marks and subject position. Rows are built
 * fresh on every call and cannot be selected.
 */
package in.veltedex.myschool.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;

import in.veltedex.myschool.R;
import in.veltedex.myschool.models.TestModel;
import in.veltedex.myschool.models.TestResults;

import java.util.HashMap;
import java.util.List;

// A group for each test category; under it its tests with their subjects' marks
public class ProgressReportAdapter extends BaseExpandableListAdapter {

    private final Context context;
    private final List<String> categories;
    /**
     * Keyed by group position, so each index from 0 to categories.size() - 1 needs an entry.
     */
    private final HashMap<Integer, List<TestModel>> tests;

    public ProgressReportAdapter(Context context, List<String> categories, HashMap<Integer, List<TestModel>> tests) {
        this.context = context;
        this.categories = categories;
        this.tests = tests;
    }

    @Override
    public int getGroupCount() {
        return categories.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        return tests.get(groupPosition).size();
    }

    @Override
    public Object getGroup(int groupPosition) {
        return categories.get(groupPosition);
    }

    @Override
    public Object getChild(int groupPosition, int childPosition) {
        return tests.get(groupPosition).get(childPosition);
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
        return RowsAdapter.groupRow(context, parent, categories.get(groupPosition));
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        TestModel test = tests.get(groupPosition).get(childPosition);
        StringBuilder subjects = new StringBuilder();
        for (TestResults result : test.getResults()) {
            // A newline is added only once the builder holds text, so two subjects give "Maths: 40
            // (position 2)\nScience: 35 (position 5)" with no leading or trailing break.
            subjects.append(subjects.length() > 0 ? "\n" : "").append(result.getSubjectName()).append(": ")
                    .append(result.getMarksObtained()).append(" (position ").append(result.getSubjectPosition()).append(")");
        }
        View row = LayoutInflater.from(context).inflate(R.layout.row_item, parent, false);
        // With no subject results the detail text is empty, and setRow then hides the detail line.
        RowsAdapter.setRow(row, test.getTestTitle(), "Marks: " + test.getTestMarkObtained() + "   Position: " + test.getTestPosition(),
                subjects.toString(), null);
        return row;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        // Returning false keeps child rows from taking selection or child clicks.
        return false;
    }
}
