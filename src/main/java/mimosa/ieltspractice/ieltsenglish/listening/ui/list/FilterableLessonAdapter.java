/*
 * Holds the full lesson list and a separate shown list that the ListView reads. filter rebuilds
 * the shown list from the full one, and updateData replaces both. Subclasses supply bindItem,
 * while getView inflates each row once and keeps its ListViewHolder as the view's tag for reuse.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.list;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.Locale;

import mimosa.ieltspractice.ieltsenglish.listening.model.LessonAll;

/**
 * ListView adapter over dev_all lessons; filter keeps the lessons whose title contains the text.
 */
public abstract class FilterableLessonAdapter extends BaseAdapter {
    private final Context context;
    private final int layoutRes;
    /**
     * Held by reference, not copied; filter reads it on every call.
     */
    private ArrayList<LessonAll> allItems;
    /**
     * Everything the ListView sees; positions and ids refer to this list, not to allItems.
     */
    private final ArrayList<LessonAll> shownItems = new ArrayList<>();

    public FilterableLessonAdapter(Context context, ArrayList<LessonAll> items, int layoutRes) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.allItems = items;
        // All lessons are shown until the first filter call.
        shownItems.addAll(items);
    }

    public abstract void bindItem(ListViewHolder viewHolder, LessonAll dataItem, int position);

    public void updateData(ArrayList<LessonAll> items) {
        allItems = items;
        shownItems.clear();
        // Clears any active filter, so the new list is shown in full.
        shownItems.addAll(items);
        notifyDataSetChanged();
    }

    public void filter(String text) {
        // The match ignores case using fixed US rules. An empty text matches every lesson that has
        // a title, so filter("") shows all lessons except those with a null title.
        String query = text.toLowerCase(Locale.US);
        shownItems.clear();
        for (LessonAll lesson : allItems) {
            if (lesson.getTitle() != null && lesson.getTitle().toLowerCase(Locale.US).contains(query)) {
                shownItems.add(lesson);
            }
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return shownItems.size();
    }

    @Override
    public LessonAll getItem(int position) {
        return shownItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The lesson id serves as the row id.
        return shownItems.get(position).getLessonId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
            // The holder is created once per inflated row and read back from the tag whenever the
            // view is recycled.
            convertView.setTag(new ListViewHolder(convertView));
        }
        bindItem((ListViewHolder) convertView.getTag(), getItem(position), position);
        return convertView;
    }
}
