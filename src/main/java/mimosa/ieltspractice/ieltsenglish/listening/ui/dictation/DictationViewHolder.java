/*
 * Holds the views of one dictation row, taken from the inflated DictationItemBinding, and turns a
 * tap on the row's card into a call to the supplied callback with the row's current adapter
 * position. The constructor copies the binding's views into fields once. The getters return those
 * views so the row's text and image can be set when it is bound; the holder itself writes no
 * content.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.dictation;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.card.MaterialCardView;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;

import mimosa.ieltspractice.ieltsenglish.listening.binding.DictationItemBinding;

public final class DictationViewHolder extends RecyclerView.ViewHolder {
    private final DictationItemBinding binding;
    /**
     * Receives the adapter position on each card tap. The constructor narrows the wildcard
     * parameter type to this field's type with an unchecked cast.
     */
    private final Function1<Integer, Unit> callback;
    // UI
    private ImageView image;
    private TextView title;
    private TextView viewCount;
    private TextView writingDis;
    private TextView dateContent;
    private TextView likeCount;
    private MaterialCardView cardView;


    public DictationViewHolder(DictationItemBinding binding, Function1<? super Integer, Unit> callback) {
        super(binding.getRoot());
        Intrinsics.checkNotNullParameter(binding, "binding");
        Intrinsics.checkNotNullParameter(callback, "callback");
        this.binding = binding;
        this.callback = (Function1<Integer, Unit>) callback;
        // UI
        this.title = binding.itemTitle;
        this.dateContent = binding.itemDateContent;
        this.writingDis = binding.itemWritingDis;
        this.viewCount = binding.itemViewCount;
        this.likeCount = binding.itemLikeCount;
        this.image = binding.itemImage;
        this.cardView = binding.cardView;

        // The listener is set once per holder, not once per bind. The value passed to callback
        // comes from getBindingAdapterPosition() at click time, not from a value captured when
        // the row was bound.
        cardView.setOnClickListener(view -> onItemClicked(this, view));
    }

    /**
     * Static, with the holder passed in explicitly. The position can be RecyclerView.NO_POSITION
     * (-1) when the holder has no current adapter position, for example while its row is being
     * removed, and that value is passed on to the callback unchanged.
     */
    private static final void onItemClicked(DictationViewHolder holder, View it) {
        Intrinsics.checkNotNullParameter(holder, "holder");
        holder.callback.invoke(holder.getBindingAdapterPosition());
    }

    public final ImageView getImage() {
        return image;
    }

    public final TextView getLikeCount() {
        return likeCount;
    }

    public final TextView getDateContent() {
        return dateContent;
    }

    public final TextView getWritingDis() {
        return writingDis;
    }

    public final TextView getTitle() {
        return title;
    }

    public final TextView getViewCount() {
        return viewCount;
    }
}
