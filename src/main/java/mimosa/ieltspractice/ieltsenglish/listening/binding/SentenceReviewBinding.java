/*
 * Binds the views of the fragment_sentence_review layout. inflate builds the tree from that layout
 * and hands its root to bind, which looks up seven children by id in order and throws
 * NullPointerException naming the first one that is absent. Only five are stored; mainBt and
 * speakBt must exist but are not kept.
 */
package mimosa.ieltspractice.ieltsenglish.listening.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.view.wiget.MultipleChoiceLayout;

public final class SentenceReviewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView menIcon;

  @NonNull
  public final MultipleChoiceLayout multipleChoiceLayout;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView titleTranslate;

  @NonNull
  public final ImageView womenIcon;

  /**
   * mainBt and speakBt arrive here only because bind demanded them; the constructor discards them.
   */
  private SentenceReviewBinding(@NonNull ConstraintLayout rootView, @NonNull AppCompatButton mainBt,
      @NonNull ImageView menIcon, @NonNull MultipleChoiceLayout multipleChoiceLayout,
      @NonNull AppCompatImageButton speakBt, @NonNull TextView title,
      @NonNull TextView titleTranslate, @NonNull ImageView womenIcon) {
    this.rootView = rootView;
    this.menIcon = menIcon;
    this.multipleChoiceLayout = multipleChoiceLayout;
    this.title = title;
    this.titleTranslate = titleTranslate;
    this.womenIcon = womenIcon;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SentenceReviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches the root; parent only supplies layout params. Attaching happens
    // through addView when attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_sentence_review, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SentenceReviewBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      id = R.id.main_bt;
      AppCompatButton mainBt = rootView.findViewById(id);
      if (mainBt == null) {
        break missingId;
      }

      id = R.id.men_icon;
      ImageView menIcon = rootView.findViewById(id);
      if (menIcon == null) {
        break missingId;
      }

      id = R.id.multiple_choice_layout;
      MultipleChoiceLayout multipleChoiceLayout = rootView.findViewById(id);
      if (multipleChoiceLayout == null) {
        break missingId;
      }

      id = R.id.speak_bt;
      AppCompatImageButton speakBt = rootView.findViewById(id);
      if (speakBt == null) {
        break missingId;
      }

      id = R.id.title;
      TextView title = rootView.findViewById(id);
      if (title == null) {
        break missingId;
      }

      id = R.id.title_translate;
      TextView titleTranslate = rootView.findViewById(id);
      if (titleTranslate == null) {
        break missingId;
      }

      id = R.id.women_icon;
      ImageView womenIcon = rootView.findViewById(id);
      if (womenIcon == null) {
        break missingId;
      }

      // Reached only if every lookup succeeded; rootView has to be a ConstraintLayout for this
      // cast.
      return new SentenceReviewBinding((ConstraintLayout) rootView, mainBt, menIcon,
          multipleChoiceLayout, speakBt, title, titleTranslate, womenIcon);
    }
    // The resource name of the failed id, in package:type/entry form, becomes the tail of the
    // exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
