/*
 * Binds the fragment_voa_item layout, a MaterialCardView list item with title, image, date
 * content, writingDis text, view and like counts, and a like checkbox. inflate feeds the new root
 * to bind, which finds eight children in a fixed order and stops at the first missing one with a
 * NullPointerException naming its id. The returned object exposes the found views as public final
 * fields, and both cardView and getRoot return the root card.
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

public final class ItemVoaBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final MaterialCardView cardView;

  @NonNull
  public final TextView dateContent;

  @NonNull
  public final ImageView image;

  @NonNull
  public final TextView likeCount;

  @NonNull
  public final AppCompatCheckBox likeToggleButton;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView viewCount;

  @NonNull
  public final TextView writingDis;

  /**
   * Five TextView parameters sit side by side and bind passes arguments by position, so swapping
   * two of them there would still compile but wire the wrong labels to the wrong fields.
   */
  private ItemVoaBinding(@NonNull MaterialCardView rootView, @NonNull TextView dateContent,
      @NonNull ImageView image, @NonNull TextView likeCount, @NonNull TextView title,
      @NonNull TextView viewCount, @NonNull TextView writingDis,
      @NonNull AppCompatCheckBox likeToggleButton, @NonNull LinearLayout postActionsWrapper,
      @NonNull MaterialCardView cardView) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.dateContent = dateContent;
    this.image = image;
    this.likeCount = likeCount;
    this.title = title;
    this.viewCount = viewCount;
    this.writingDis = writingDis;
    this.likeToggleButton = likeToggleButton;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemVoaBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attachToRoot returns the card rather than parent, so bind gets the layout
    // root. A true attachToParent then needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.fragment_voa_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemVoaBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the error.
    int id;
    // Each failed lookup breaks to the throw after this block. An instance is built only when all
    // eight views are found.
    missingId: {
      id = R.id.item_date_content;
      TextView dateContent = rootView.findViewById(id);
      if (dateContent == null) {
        break missingId;
      }

      id = R.id.item_image;
      ImageView image = rootView.findViewById(id);
      if (image == null) {
        break missingId;
      }

      id = R.id.item_like_count;
      TextView likeCount = rootView.findViewById(id);
      if (likeCount == null) {
        break missingId;
      }

      id = R.id.item_title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.item_view_count;
      TextView viewCount = rootView.findViewById(id);
      if (viewCount == null) {
        break missingId;
      }

      id = R.id.item_writing_dis;
      TextView writingDis = rootView.findViewById(id);
      if (writingDis == null) {
        break missingId;
      }

      id = R.id.like_toggle_button;
      AppCompatCheckBox likeToggleButton = rootView.findViewById(id);
      if (likeToggleButton == null) {
        break missingId;
      }

      // post_actions_wrapper must exist for bind to succeed; it is checked the same way as the
      // others.
      id = R.id.post_actions_wrapper;
      LinearLayout postActionsWrapper = rootView.findViewById(id);
      if (postActionsWrapper == null) {
        break missingId;
      }

      // Because this cast comes after the lookups, a layout missing a child reports that id first.
      // A wrong root type shows up as ClassCastException only once every child has been found.
      MaterialCardView cardView = (MaterialCardView) rootView;

      return new ItemVoaBinding((MaterialCardView) rootView, dateContent, image, likeCount, title,
          viewCount, writingDis, likeToggleButton, postActionsWrapper, cardView);
    }
    // getResourceName gives the full resource name of whichever id was assigned last, for example
    // the like_toggle_button entry if that lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
