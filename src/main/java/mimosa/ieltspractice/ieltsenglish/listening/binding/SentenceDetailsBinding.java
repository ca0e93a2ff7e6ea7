/*
 * Binds the views of the fragment_sentence_details layout to typed fields. inflate builds the view
 * tree from that layout, optionally adds it to a parent, and passes the root to bind. bind looks
 * up each required child by id in a fixed order and hands them all to the private constructor. If
 * any lookup returns null, bind stops at that view and throws a NullPointerException naming its
 * resource id, so a binding is only created when every listed view is present. Five of the
 * looked-up views are checked for presence but not kept as fields.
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
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.chip.Chip;

import mimosa.english.ieltpractice.listening.R;

import net.gotev.speech.ui.SpeechProgressView;

public final class SentenceDetailsBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatCheckBox favoriteBt;

  @NonNull
  public final LinearLayout linearLayout;

  @NonNull
  public final ImageView menIcon;

  @NonNull
  public final Chip normalChip;

  @NonNull
  public final AppCompatImageButton playRecordingBt;

  @NonNull
  public final TextView posDesc;

  @NonNull
  public final SpeechProgressView progress;

  @NonNull
  public final AppCompatImageButton recordBt;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView titleTranslate;

  @NonNull
  public final Chip ukChip;

  @NonNull
  public final Chip usChip;

  @NonNull
  public final ImageView womenIcon;

  /**
   * Receives every view bind found, including mainBt, playAudioBt, repeatBt, speakBt and speedBt,
   * which are not stored; those only have to exist in the layout.
   */
  private SentenceDetailsBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatCheckBox favoriteBt, @NonNull LinearLayout linearLayout,
      @NonNull AppCompatButton mainBt, @NonNull ImageView menIcon, @NonNull Chip normalChip,
      @NonNull AppCompatImageButton playAudioBt, @NonNull AppCompatImageButton playRecordingBt,
      @NonNull TextView posDesc, @NonNull SpeechProgressView progress,
      @NonNull AppCompatImageButton recordBt, @NonNull AppCompatCheckBox repeatBt,
      @NonNull AppCompatImageButton speakBt, @NonNull AppCompatButton speedBt,
      @NonNull TextView title, @NonNull TextView titleTranslate, @NonNull Chip ukChip,
      @NonNull Chip usChip, @NonNull ImageView womenIcon) {
    this.rootView = rootView;
    this.favoriteBt = favoriteBt;
    this.linearLayout = linearLayout;
    this.menIcon = menIcon;
    this.normalChip = normalChip;
    this.playRecordingBt = playRecordingBt;
    this.posDesc = posDesc;
    this.progress = progress;
    this.recordBt = recordBt;
    this.title = title;
    this.titleTranslate = titleTranslate;
    this.ukChip = ukChip;
    this.usChip = usChip;
    this.womenIcon = womenIcon;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SentenceDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attachToRoot false lets the inflater build the root's layout params from
    // parent without adding it; the add, if wanted, is done below.
    View root = inflater.inflate(R.layout.fragment_sentence_details, parent, false);
    // When attachToParent is true, parent must be non-null, since addView is called on it
    // directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SentenceDetailsBinding bind(@NonNull View rootView) {
    // Leaves the block at the first missing view; id then holds that view's id.
    int id;
    missingId: {
      id = R.id.favorite_bt;
      AppCompatCheckBox favoriteBt = rootView.findViewById(id);
      if (favoriteBt == null) {
        break missingId;
      }

      id = R.id.linearLayout;
      LinearLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
        break missingId;
      }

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

      id = R.id.normal_chip;
      Chip normalChip = rootView.findViewById(id);
      if (normalChip == null) {
        break missingId;
      }

      id = R.id.play_audio_bt;
      AppCompatImageButton playAudioBt = rootView.findViewById(id);
      if (playAudioBt == null) {
        break missingId;
      }

      id = R.id.play_recording_bt;
      AppCompatImageButton playRecordingBt = rootView.findViewById(id);
      if (playRecordingBt == null) {
        break missingId;
      }

      id = R.id.pos_desc;
      TextView posDesc = rootView.findViewById(id);
      if (posDesc == null) {
        break missingId;
      }

      id = R.id.progress;
      SpeechProgressView progress = rootView.findViewById(id);
      if (progress == null) {
        break missingId;
      }

      id = R.id.record_bt;
      AppCompatImageButton recordBt = rootView.findViewById(id);
      if (recordBt == null) {
        break missingId;
      }

      id = R.id.repeat_bt;
      AppCompatCheckBox repeatBt = rootView.findViewById(id);
      if (repeatBt == null) {
        break missingId;
      }

      id = R.id.speak_bt;
      AppCompatImageButton speakBt = rootView.findViewById(id);
      if (speakBt == null) {
        break missingId;
      }

      id = R.id.speed_bt;
      AppCompatButton speedBt = rootView.findViewById(id);
      if (speedBt == null) {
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

      id = R.id.uk_chip;
      Chip ukChip = rootView.findViewById(id);
      if (ukChip == null) {
        break missingId;
      }

      id = R.id.us_chip;
      Chip usChip = rootView.findViewById(id);
      if (usChip == null) {
        break missingId;
      }

      id = R.id.women_icon;
      ImageView womenIcon = rootView.findViewById(id);
      if (womenIcon == null) {
        break missingId;
      }

      // Reached only after all eighteen lookups succeed; the root passed to bind must be a
      // ConstraintLayout, otherwise this cast throws ClassCastException instead.
      return new SentenceDetailsBinding((ConstraintLayout) rootView, favoriteBt, linearLayout,
          mainBt, menIcon, normalChip, playAudioBt, playRecordingBt, posDesc, progress, recordBt,
          repeatBt, speakBt, speedBt, title, titleTranslate, ukChip, usChip, womenIcon);
    }
    // getResourceName turns the failed id into the package:type/entry form, so a missing title
    // view is reported as package:id/title.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view ends in an exception rather than a partly filled binding.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
