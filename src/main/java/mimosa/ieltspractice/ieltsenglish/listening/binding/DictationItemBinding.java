/*
 * Holds typed references to the views of the fragment_dictation_item layout, whose
 * MaterialCardView root contains text views, an image view and a checkbox. Callers get an instance
 * through inflate, which builds the layout and passes its root to bind, or they call bind directly
 * on a root that is already inflated. bind looks up each required view by ID in a fixed order. It
 * either builds the holder or throws, naming the first ID it could not find. Every field is final
 * and set once in the private constructor, so an instance refers to one view tree for its whole
 * life.
 */
package mimosa.ieltspractice.ieltsenglish.listening.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.google.android.material.card.MaterialCardView;

import mimosa.english.ieltpractice.listening.R;

/**
 * Views are exposed as public final fields, so callers read them directly instead of calling
 * findViewById again.
 */
public final class DictationItemBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final TextView itemDateContent;

  @NonNull
  public final ImageView itemImage;

  @NonNull
  public final TextView itemLikeCount;

  @NonNull
  public final TextView itemTitle;

  @NonNull
  public final TextView itemViewCount;

  @NonNull
  public final TextView itemWritingDis;

  @NonNull
  public final AppCompatCheckBox likeToggleButton;

  /**
   * This is the same object as the root, because bind passes the root cast to MaterialCardView for
   * both arguments.
   */
  @NonNull
  public final MaterialCardView cardView;

  /**
   * Private, so the only way in is bind, which has already checked that each view argument is
   * non-null.
   */
  private DictationItemBinding(@NonNull MaterialCardView rootView,
      @NonNull TextView itemDateContent, @NonNull ImageView itemImage,
      @NonNull TextView itemLikeCount, @NonNull TextView itemTitle,
      @NonNull TextView itemViewCount, @NonNull TextView itemWritingDis,
      @NonNull AppCompatCheckBox likeToggleButton, @NonNull LinearLayout postActionsWrapper,
      @NonNull MaterialCardView cardView) {
    this.rootView = rootView;
    this.itemDateContent = itemDateContent;
    this.itemImage = itemImage;
    this.itemLikeCount = itemLikeCount;
    this.itemTitle = itemTitle;
    this.itemViewCount = itemViewCount;
    this.itemWritingDis = itemWritingDis;
    this.likeToggleButton = likeToggleButton;
    this.cardView = cardView;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static DictationItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the call returns the layout's own root rather than parent, which is
    // the view bind needs; parent still supplies layout params. Attaching happens by hand below,
    // so passing true for attachToParent requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_dictation_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DictationItemBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // This is a labelled block: a failed lookup breaks out with id still set to that lookup's ID,
    // which skips the return and falls through to the throw below.
    missingId: {
      id = R.id.item_date_content;
      TextView itemDateContent = rootView.findViewById(id);
      if (itemDateContent == null) {
        break missingId;
      }

      id = R.id.item_image;
      ImageView itemImage = rootView.findViewById(id);
      if (itemImage == null) {
        break missingId;
      }

      id = R.id.item_like_count;
      TextView itemLikeCount = rootView.findViewById(id);
      if (itemLikeCount == null) {
        break missingId;
      }

      id = R.id.item_title;
      TextView itemTitle = rootView.findViewById(id);
      if (itemTitle == null) {
        break missingId;
      }

      id = R.id.item_view_count;
      TextView itemViewCount = rootView.findViewById(id);
      if (itemViewCount == null) {
        break missingId;
      }

      id = R.id.item_writing_dis;
      TextView itemWritingDis = rootView.findViewById(id);
      if (itemWritingDis == null) {
        break missingId;
      }

      id = R.id.like_toggle_button;
      AppCompatCheckBox likeToggleButton = rootView.findViewById(id);
      if (likeToggleButton == null) {
        break missingId;
      }

      // The layout must contain post_actions_wrapper as a LinearLayout, or bind throws here even
      // though no field holds it.
      id = R.id.post_actions_wrapper;
      LinearLayout postActionsWrapper = rootView.findViewById(id);
      if (postActionsWrapper == null) {
        break missingId;
      }

      // The cast requires the layout's top element to be a MaterialCardView; any other type throws
      // ClassCastException here instead of the missing-view error.
      MaterialCardView cardView = (MaterialCardView) rootView;

      return new DictationItemBinding((MaterialCardView) rootView, itemDateContent, itemImage,
          itemLikeCount, itemTitle, itemViewCount, itemWritingDis, likeToggleButton,
          postActionsWrapper, cardView);
    }
    // getResourceName returns the full package:type/entry name, so a missing item_image gives a
    // message ending in ":id/item_image".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
