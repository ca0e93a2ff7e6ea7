/*
 * Wraps the fragment_sentence_speak layout. inflate creates the view tree and hands it to bind,
 * which resolves every required child id and builds an immutable holder. A missing id fails at
 * once, with the resource name in the message. A renamed or deleted view in the layout is
 * therefore caught at bind time rather than on first use. Instances only hold view references and
 * do no work of their own.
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

/**
 * Holds the views of fragment_sentence_speak after a single lookup pass, so callers read fields
 * instead of calling findViewById again. Only some of the views that bind checks are kept as
 * fields.
 */
public final class FragmentSentenceSpeakBinding {
  /**
   * Kept private and exposed through getRoot, unlike the public child fields.
   */
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Each public field is set by bind from its matching R.id, for example favoriteBt from
   * R.id.favorite_bt. All are non-null once bind returns.
   */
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
  public final SpeechProgressView progress;

  @NonNull
  public final AppCompatImageButton recordBt;

  @NonNull
  public final TextView title;

  @NonNull
  public final TextView titleTranslate;

  /**
   * The three chips are separate fields; the binding sets up no grouping or selection between
   * them.
   */
  @NonNull
  public final Chip ukChip;

  @NonNull
  public final Chip usChip;

  @NonNull
  public final ImageView womenIcon;

  /**
   * mainBt, playAudioBt, posDesc, repeatBt, speakBt and speedBt are accepted but not stored. bind
   * still requires each of them to exist in the layout, and callers cannot reach them through this
   * binding.
   */
  private FragmentSentenceSpeakBinding(@NonNull ConstraintLayout rootView,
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
    // Returns the root view given to bind, already cast to ConstraintLayout.
    return rootView;
  }

  /**
   * parent must be non-null when attachToParent is true, because addView is called on it.
   */
  @NonNull
  public static FragmentSentenceSpeakBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent with attach set to false gives the root layout params from parent
    // without adding it. The add, if requested, happens exactly once on the next line.
    View root = inflater.inflate(R.layout.fragment_sentence_speak, parent, false);
    // Attaching happens before bind runs, so if bind then throws, the root stays added to parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Looks up every required view in a fixed order and stops at the first one that is missing.
   * findViewById searches the whole tree under rootView, not only its direct children.
   */
  @NonNull
  public static FragmentSentenceSpeakBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the error.
    int id;
    // Each break leaves this block with id still holding the view that was not found. The code
    // after the block therefore runs only on failure.
    missingId: {
      // Lookups run in the order of the constructor's parameters. When several views are missing,
      // only the first one in that order is reported.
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
      // findViewById is generic, so the assignment itself casts. A view of another class under
      // this id throws ClassCastException instead of the missing-view error.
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

      // The cast runs after all lookups, so a missing view is reported before a root of the wrong
      // type. A root that is not a ConstraintLayout throws ClassCastException here.
      return new FragmentSentenceSpeakBinding((ConstraintLayout) rootView, favoriteBt, linearLayout,
          mainBt, menIcon, normalChip, playAudioBt, playRecordingBt, posDesc, progress, recordBt,
          repeatBt, speakBt, speedBt, title, titleTranslate, ukChip, usChip, womenIcon);
    }
    // The message uses the resource name in the form "package:type/entry" rather than the raw
    // integer id.
    String missingId = rootView.getResources().getResourceName(id);
    // The failure is an unchecked NullPointerException, so bind declares nothing. The message
    // reads like "Missing required view with ID: <package>:id/title".
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
