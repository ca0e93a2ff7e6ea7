/*
 * Shows the listening tips as cards, each with a title and an image, and reports taps as a
 * position through a single callback. onCreateViewHolder inflates ItemTipBinding and gives each
 * TipViewHolder that same callback. onBindViewHolder stores the item on the holder, sets its title
 * and loads its image with Picasso, picking the image from the listening_tips_images resource
 * array by the item's levelId.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.home;

import android.content.Context;
import android.content.res.TypedArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.squareup.picasso.Picasso;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.binding.ItemTipBinding;
import mimosa.ieltspractice.ieltsenglish.listening.ui.home.item.HomeItem;

public class TipsAdapter extends RecyclerView.Adapter<TipsAdapter.TipViewHolder> {
    /**
     * The caller's list is stored by reference, and getItemCount and onBindViewHolder read it
     * directly.
     */
    private final List<HomeItem> mValues;
    private final Function1<Integer, Unit> mListener;

    public TipsAdapter(List<? extends HomeItem> mValues,
                       Function1<? super Integer, Unit> callback) {
        Intrinsics.checkNotNullParameter(mValues, "mValues");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.mValues = (List<HomeItem>) mValues;
        this.mListener = (Function1<Integer, Unit>) callback;
    }

    @Override
    public void onBindViewHolder(TipViewHolder holder, int position) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        // The item is stored first because the image lookup below reads levelId back through
        // holder.getItem().
        holder.setItem(mValues.get(position));

        holder.getTitleView().setText(mValues.get(position).label);

        // The TypedArray is obtained on every bind and released by recycle() once the id has been
        // read; it must not be read after recycle. An entry that holds no resource yields the
        // default 0.
        TypedArray imagesArray = holder.getContext().getResources().obtainTypedArray(R.array.listening_tips_images);
        Picasso.get()
                .load(imagesArray.getResourceId(holder.getItem().levelId, 0))
                .into(holder.getImageView());
        imagesArray.recycle();
    }

    @Override
    public TipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Intrinsics.checkNotNullParameter(parent, "parent");
        ItemTipBinding binding = ItemTipBinding.inflate(
                LayoutInflater.from(parent.getContext()),
                parent,
                false);
        Intrinsics.checkNotNullExpressionValue(binding, "inflate(\n               …      false\n            )");
        // Every holder receives the same mListener, so all cards report into one callback.
        return new TipViewHolder(binding, mListener);
    }

    @Override
    public int getItemCount() {
        // An empty list gives 0, so no cards are shown.
        return mValues.size();
    }

    public final class TipViewHolder extends RecyclerView.ViewHolder {
        /**
         * Taken from the inflated root so onBindViewHolder can reach resources without a separate
         * Context.
         */
        private final Context context;

        private final TextView titleView;
        private final ImageView imageView;
        private final Function1<Integer, Unit> callback;
        /**
         * Null until the first bind, then replaced on each rebind as the holder is recycled.
         */
        private HomeItem item;

        public TipViewHolder(ItemTipBinding binding, Function1<? super Integer, Unit> callback) {
            super(binding.getRoot());
            Intrinsics.checkNotNullParameter(binding, "binding");
            Intrinsics.checkNotNullParameter(callback, "callback");
            this.callback = (Function1<Integer, Unit>) callback;

            this.titleView = binding.title;
            this.imageView = binding.image;
            Context context = binding.getRoot().getContext();
            Intrinsics.checkNotNullExpressionValue(context, "binding.root.context");
            this.context = context;
            // Set once per holder. The position sent is read from getBindingAdapterPosition() at click time, not captured
            // at bind.
            binding.cardView.setOnClickListener(view -> onItemClicked(this, view));
        }

        /**
         * Sends getBindingAdapterPosition(), which is RecyclerView.NO_POSITION (-1) if the holder
         * has no current position. For the third card the callback receives 2.
         */
        private static final void onItemClicked(TipViewHolder holder, View it) {
            Intrinsics.checkNotNullParameter(holder, "holder");
            holder.callback.invoke(holder.getBindingAdapterPosition());
        }

        public final Context getContext() {
            return context;
        }

        public final ImageView getImageView() {
            return imageView;
        }

        public final HomeItem getItem() {
            return item;
        }

        public final TextView getTitleView() {
            return titleView;
        }

        public final void setItem(HomeItem item) {
            this.item = item;
        }
    }
}
