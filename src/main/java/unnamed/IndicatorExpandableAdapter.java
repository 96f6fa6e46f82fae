/*
 * Backs an ExpandableListView with group titles and a parallel list of child lists, one per group
 * index. The arrow on each group row comes from this adapter's own map, not from the list's
 * isExpanded flag, so the screen must call setIndicatorState on each group click. Every row is a
 * single TextView from a platform layout, and convertView is reused when it is one.
 */
package unnamed;

import android.util.SparseBooleanArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Questions as groups, their answers as children; each group row shows whether it is open.
 */
public class IndicatorExpandableAdapter extends BaseExpandableListAdapter {

    private final List<String> groups;
    private final List<List> children;
    /**
     * Maps a group index to its open state. Groups never set read as false and so show the closed
     * arrow.
     */
    private final SparseBooleanArray expanded = new SparseBooleanArray();

    public IndicatorExpandableAdapter(List<String> groups, List<List> children) {
        this.groups = groups;
        this.children = children;
    }

    /** Called before the list toggles the group: wasExpanded is the state before the click. */
    public void setIndicatorState(int group, boolean wasExpanded) {
        // Stores the inverse of the pre-click state, then redraws. For example, a click on closed
        // group 2 stores true, and its row gets the down arrow.
        expanded.put(group, !wasExpanded);
        notifyDataSetChanged();
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int group) {
        // children needs a list at every group index; a missing one throws
        // IndexOutOfBoundsException here.
        return children.get(group).size();
    }

    @Override
    public Object getGroup(int group) {
        return groups.get(group);
    }

    @Override
    public Object getChild(int group, int child) {
        return children.get(group).get(child);
    }

    @Override
    public long getGroupId(int group) {
        return group;
    }

    @Override
    public long getChildId(int group, int child) {
        // A child id is only its position within its group, so children of different groups share
        // ids.
        return child;
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    @Override
    public View getGroupView(int group, boolean isExpanded, View convertView, ViewGroup parent) {
        TextView view = row(convertView, parent, android.R.layout.simple_expandable_list_item_1);
        // isExpanded is ignored, so the arrow stays as it was if setIndicatorState is not called
        // for a click.
        view.setText((expanded.get(group) ? "▼ " : "▶ ") + groups.get(group));
        return view;
    }

    @Override
    public View getChildView(int group, int child, boolean isLast, View convertView, ViewGroup parent) {
        TextView view = row(convertView, parent, android.R.layout.simple_list_item_1);
        // Children are untyped, so any object is shown through String.valueOf; a null child shows
        // as "null".
        view.setText(String.valueOf(getChild(group, child)));
        return view;
    }

    @Override
    public boolean isChildSelectable(int group, int child) {
        return true;
    }

    private TextView row(View convertView, ViewGroup parent, int layout) {
        // Both platform layouts used here have a bare TextView as their root, so the casts in this
        // method hold.
        if (convertView instanceof TextView) {
            return (TextView) convertView;
        }
        return (TextView) LayoutInflater.from(parent.getContext()).inflate(layout, parent, false);
    }
}
