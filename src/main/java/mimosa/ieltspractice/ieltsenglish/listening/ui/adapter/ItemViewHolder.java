/*
 * Holds one RecyclerView row and caches child view lookups by id, so repeated binds avoid new
 * findViewById searches.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class ItemViewHolder extends RecyclerView.ViewHolder {

    // Child views already looked up, keyed by view id.
    private SparseArray<View> itemViews;


    public ItemViewHolder(Context context, View view) {
        super(view);
        this.itemViews = new SparseArray<>();
    }

    public static ItemViewHolder create(Context context, View itemView) {
        return new ItemViewHolder(context, itemView);
    }


    /**
     * SparseArray.get returns null both for a missing key and for a stored null, so an id that is
     * not in the row is searched again on every call. The cast is unchecked, so a wrong T fails at
     * the caller.
     */
    public <T extends View> T findView(int viewId) {
        View view = itemViews.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            itemViews.put(viewId, view);
        }
        return (T) view;
    }

}
