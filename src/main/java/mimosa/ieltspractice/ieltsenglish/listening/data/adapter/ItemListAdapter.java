/*
 * Base for simple ListView adapters. It owns a private copy of the items and inflates layoutRes
 * for new rows. For recycled rows it reuses the ItemViewHolder kept in the row's tag. Subclasses
 * implement convert to fill a row. setItems is the only way to change the data after construction.
 */
package mimosa.ieltspractice.ieltsenglish.listening.data.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * ListView adapter over a list of items, each row inflated from one layout. Subclasses fill a
 * row in convert.
 */
public abstract class ItemListAdapter<T> extends BaseAdapter {
    private final Context context;
    private final int layoutRes;
    /**
     * A private copy, so later changes to the caller's list do not show until setItems is called.
     */
    private final List<T> items = new ArrayList<>();

    public ItemListAdapter(Context context, List<T> items, int layoutRes) {
        this.context = context;
        this.layoutRes = layoutRes;
        this.items.addAll(items);
    }

    public abstract void convert(ItemViewHolder holder, T model, int position);

    /** Replaces the rows with a copy of the given list. */
    public void setItems(List<T> newItems) {
        items.clear();
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ItemViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(layoutRes, parent, false);
            holder = new ItemViewHolder(convertView);
        } else {
            // Relies on the ItemViewHolder constructor having stored itself as the tag. A
            // convertView inflated elsewhere without that tag would give null here.
            holder = (ItemViewHolder) convertView.getTag();
        }
        convert(holder, items.get(position), position);
        return convertView;
    }
}
