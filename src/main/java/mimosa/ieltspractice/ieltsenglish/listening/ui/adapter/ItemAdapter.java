/*
 * Shows a list in a RecyclerView and leaves layout choice and binding to a Binder. When the binder
 * also implements ViewTypeProvider, it picks a view type per position, and onCreateViewHolder asks
 * the binder for that type's layout. Each bound row gets a click listener that reports its
 * position to the adapter's OnItemClickListener, if one is set.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

public class ItemAdapter<T> extends RecyclerView.Adapter<ItemViewHolder> {

    /**
     * Kept as passed and may be null, in which case getItemCount reports 0.
     */
    private final List<T> items;
    private Binder<T> binder;
    private OnItemClickListener onItemClickListener = null;
    private ViewTypeProvider<T> viewTypeProvider;

    public ItemAdapter(List<T> items, Binder<T> binder) {
        this.items = items;
        this.binder = binder;
        // ViewTypeProvider extends Binder, so one object can fill both roles through a single
        // constructor argument.
        if (binder instanceof ViewTypeProvider) {
            this.viewTypeProvider = (ViewTypeProvider<T>) binder;
        }
    }

    public T getItem(int position) {
        return this.items.get(position);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder itemViewHolder, int i) {
        this.binder.bind(this.items.get(i), itemViewHolder, getItemViewType(i) ,i);
        // A new listener is made on each bind and captures the position and click listener at that
        // moment. A listener set later reaches only rows bound after it.
        itemViewHolder.itemView.setOnClickListener(new ItemClickListener(i, onItemClickListener));
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // viewType comes from getItemViewType, so getLayoutRes must handle every value the
        // provider returns, or 0.
        int layoutRes = this.binder.getLayoutRes(viewType);
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(layoutRes, viewGroup, false);
        return ItemViewHolder.create(viewGroup.getContext(), view);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemCount() {
        return (this.items == null) ? 0 : this.items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Without a view type provider every item uses view type 0.
        if (viewTypeProvider != null) {
            return viewTypeProvider.getViewType(position);
        }
        return 0;
    }


    public interface ViewTypeProvider<T> extends Binder<T>  {
        int getViewType(int position);
    }

    public interface Binder<T> {
        int getLayoutRes(int viewType);
        void bind(T t, ItemViewHolder itemViewHolder, int viewType, int position);
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Holds one row's position, and does nothing on click when no listener was set.
     */
    public static class ItemClickListener implements View.OnClickListener {

        final int position;
        final OnItemClickListener listener;

        public ItemClickListener(int position, OnItemClickListener listener) {
            this.position = position;
            this.listener = listener;
        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                listener.onItemClick(v, position);
            }
        }
    }

}
