package mimosa.ieltspractice.ieltsenglish.listening.ui.media;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

import mimosa.ieltspractice.ieltsenglish.listening.binding.ItemVoaBinding;

/**
 * Holds the views of one item_voa row. Card clicks call the adapter's callback with the Integer
 * returned by getBindingAdapterPosition().
 */
public final class VideoThumbViewHolder extends RecyclerView.ViewHolder {
    private final ItemVoaBinding binding;
    private final Function1<Integer, Unit> callback;
    private TextView titleView;
    private TextView dateView;
    private TextView descriptionView;
    private TextView viewCountView;
    private TextView likeCountView;
    private ImageView imageView;
    private MaterialCardView cardView;

    public VideoThumbViewHolder(ItemVoaBinding binding, Function1<? super Integer, Unit> callback) {
        super(binding.getRoot());
        this.binding = binding;
        // Unchecked cast from the wildcard type; the callback is only ever invoked with an
        // Integer.
        this.callback = (Function1) callback;
        TextView itemTitle = binding.title;
        this.titleView = itemTitle;
        TextView itemDateContent = binding.dateContent;
        this.dateView = itemDateContent;
        TextView itemWritingDis = binding.writingDis;
        this.descriptionView = itemWritingDis;
        TextView itemViewCount = binding.viewCount;
        this.viewCountView = itemViewCount;
        TextView itemLikeCount = binding.likeCount;
        this.likeCountView = itemLikeCount;
        ImageView itemImage = binding.image;
        this.imageView = itemImage;
        MaterialCardView voaItemCardview = binding.cardView;
        this.cardView = voaItemCardview;
        // The listener is set once per holder and reads getBindingAdapterPosition() at click
        // time, so it keeps working after the holder is rebound.
        this.cardView.setOnClickListener(view -> onCardClick(this, view));
    }

    /**
     * Static, so it takes the holder explicitly and calls getBindingAdapterPosition() anew on
     * every click.
     */
    private static final void onCardClick(VideoThumbViewHolder holder, View it) {
        holder.callback.invoke(holder.getBindingAdapterPosition());
    }

    public final ImageView getImageView() {
        return this.imageView;
    }

    public final TextView getLikeCountView() {
        return this.likeCountView;
    }

    public final TextView getDateView() {
        return this.dateView;
    }

    public final TextView getDescriptionView() {
        return this.descriptionView;
    }

    public final TextView getTitleView() {
        return this.titleView;
    }

    public final TextView getViewCountView() {
        return this.viewCountView;
    }
}
