package mimosa.ieltspractice.ieltsenglish.listening.ui.list;

import android.util.SparseArray;
import android.view.View;

/**
 * Row holder of FilterableLessonAdapter: kept as the row's tag, it caches child lookups by id.
 */
public class ListViewHolder {
    private final View itemView;
    private final SparseArray<View> views = new SparseArray<>();

    public ListViewHolder(View itemView) {
        this.itemView = itemView;
    }

    public View findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }
        return view;
    }
}
