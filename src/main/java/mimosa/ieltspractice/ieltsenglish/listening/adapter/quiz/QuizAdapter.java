/*
 * Feeds an ExpandableListView with single-choice questions. Each question string is a group and is
 * also the key into the answers map, whose list supplies that group's rows. Tapping a row changes
 * the shared StringPairToggle objects directly, so the caller's map ends up holding the user's
 * picks. setShowResult switches to a marking mode in which taps are ignored. It does not refresh
 * the list itself, so visible rows keep their colors until the next redraw.
 */
package mimosa.ieltspractice.ieltsenglish.listening.adapter.quiz;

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

import mimosa.ieltspractice.ieltsenglish.listening.model.StringPairToggle;

/**
 * Questions as groups, their answers as children. A tap checks one answer of its question; with
 * showResult the right answers turn green and a checked wrong one red.
 */
public class QuizAdapter extends BaseExpandableListAdapter {
    private final Context context;
    private final List<String> questions;
    private final HashMap<String, List<StringPairToggle>> answers;
    /**
     * Not final, so the same adapter can switch into marking mode. It is read at bind time and
     * again inside each click listener.
     */
    private boolean showResult;

    public QuizAdapter(Context context, List<String> questions, HashMap<String, List<StringPairToggle>> answers, boolean showResult) {
        this.context = context;
        this.questions = questions;
        this.answers = answers;
        this.showResult = showResult;
    }

    public void setShowResult(boolean showResult) {
        this.showResult = showResult;
    }

    @Override
    public int getGroupCount() {
        return questions.size();
    }

    @Override
    public int getChildrenCount(int groupPosition) {
        // Every question needs an entry in answers. A question with no key makes get return null,
        // and this call then throws.
        return answers.get(questions.get(groupPosition)).size();
    }

    @Override
    public String getGroup(int groupPosition) {
        return questions.get(groupPosition);
    }

    @Override
    public StringPairToggle getChild(int groupPosition, int childPosition) {
        return answers.get(questions.get(groupPosition)).get(childPosition);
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
        ((TextView) convertView).setText((groupPosition + 1) + ". " + getGroup(groupPosition));
        return convertView;
    }

    @Override
    public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_single_choice, parent, false);
        }
        CheckedTextView answerView = (CheckedTextView) convertView;
        StringPairToggle answer = getChild(groupPosition, childPosition);
        answerView.setText(answer.getFirst());
        answerView.setChecked(answer.isChecked());
        // Outside result mode every row is black. In result mode, a row whose
        // getBooleanValue(false) is true turns green even if unchecked. Otherwise a checked row
        // turns red and an unchecked one stays black.
        answerView.setTextColor(!showResult ? Color.BLACK
                : answer.getBooleanValue(false) ? Color.rgb(0, 150, 0)
                : answer.isChecked() ? Color.RED : Color.BLACK);
        // The listener is set on every bind and replaces the one left on a recycled view. It
        // therefore always captures this row's answer and group.
        answerView.setOnClickListener(v -> {
            if (showResult) return;
            for (StringPairToggle other : answers.get(questions.get(groupPosition))) {
                // Checks the tapped answer and unchecks its siblings by identity, giving one pick
                // per question. Tapping the already checked answer leaves it checked.
                other.setChecked(other == answer);
            }
            // Redraws all rows, so the unchecked siblings show their new state, not only the
            // tapped view.
            notifyDataSetChanged();
        });
        return convertView;
    }

    @Override
    public boolean isChildSelectable(int groupPosition, int childPosition) {
        return true;
    }
}
