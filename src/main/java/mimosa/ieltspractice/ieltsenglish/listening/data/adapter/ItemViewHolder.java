/*
 * Caches the child views of one list row by id, so repeated binds skip findViewById.
 */
package mimosa.ieltspractice.ieltsenglish.listening.data.adapter;

import android.util.SparseArray;
import android.view.View;

/**
 * Row holder of ItemListAdapter, kept in the row view's tag. Child views are looked up once and
 * cached by id.
 */
public class ItemViewHolder {
    private final SparseArray<View> views = new SparseArray<>();
    private final View convertView;

    public ItemViewHolder(View convertView) {
        this.convertView = convertView;
        // Storing itself in the tag is what lets ItemListAdapter get the holder back from a
        // recycled view.
        convertView.setTag(this);
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T getView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = convertView.findViewById(viewId);
            // A null result is cached too, but views.get returns null for it as well, so a missing
            // id is searched again on each call.
            views.put(viewId, view);
        }
        return (T) view;
    }
}
