/*
 * Drives an ExpandableListView of answer rows grouped by section; groups supplies the titles and
 * also serves as keys into children. Rows toggle the CheckableLabel objects in place, so the
 * caller reads the user's marks from the same map. setShowResults stops toggling and colors rows
 * by their checked state. It does not notify the list, so visible rows change on the next redraw.
 */
package mimosa.ieltspractice.ieltsenglish.listening.data.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckedTextView;
import android.widget.TextView;

import java.util.HashMap;
import java.util.List;

import mimosa.ieltspractice.ieltsenglish.listening.model.CheckableLabel;

/**
 * The answer key of a test, one group per section. Each answer is checked by the user when their
 * own answer matches it; with results shown, checked answers are marked correct (green) and the
 * rest wrong (red), and they can no longer be toggled.
 */
public class AnswerAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<String> groups;
    private final HashMap<String, List<CheckableLabel>> children;
    /**
     * Read on every child bind; flipping it changes both the colors and whether rows respond to
     * taps.
     */
    private boolean showResults;

    public AnswerAdapter(Context context, List<String> groups, HashMap<String, List<CheckableLabel>> children, boolean showResults) {
        this.context = context;
        this.groups = groups;
        this.children = children;
        this.showResults = showResults;
    }

    public void setShowResults(boolean showResults) {
        this.showResults = showResults;
    }

    @Override
    public int getGroupCount() {
        return groups.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        List<CheckableLabel> list = children.get(groups.get(groupPosition));
        // A section with no entry in children counts as empty instead of throwing.
        return list == null ? 0 : list.size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return groups.get(groupPosition);
    }

    @Override
    public CheckableLabel getChild(int groupPosition, int childPosition) {
        return children.get(groups.get(groupPosition)).get(childPosition);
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
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_expandable_list_item_1, parent, false);
        }
        ((TextView) convertView).setText(getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_multiple_choice, parent, false);
        }
        CheckedTextView view = (CheckedTextView) convertView;
        CheckableLabel answer = getChild(groupPosition, childPosition);
        // Questions are numbered across the sections: the first answer of section 2 is question 11.
        int number = childPosition + 1;
        // Empty or missing sections add 0 through getChildrenCount. The loop repeats on every
        // bind, so binding a row in group g does g lookups.
        for (int i = 0; i < groupPosition; i++) number += getChildrenCount(i);
        view.setText(number + ". " + answer.getLabel());
        view.setChecked(answer.isChecked());
        if (showResults) {
            // Unlike QuizAdapter, an unchecked row is red here rather than black.
            view.setTextColor(answer.isChecked() ? Color.rgb(0x2E, 0x7D, 0x32) : Color.RED);
            // Clearing the listener and clickability matters because a recycled view may still
            // carry the toggle listener from a bind made before results were shown.
            view.setOnClickListener(null);
            view.setClickable(false);
        } else {
            view.setTextColor(Color.BLACK);
            // Each row toggles on its own, so several answers in one section can be checked at
            // once, as the multiple-choice layout allows.
            view.setOnClickListener(v -> {
                answer.setChecked(!answer.isChecked());
                // Updates only this view instead of calling notifyDataSetChanged, since no other
                // row depends on this one.
                view.setChecked(answer.isChecked());
            });
        }
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
