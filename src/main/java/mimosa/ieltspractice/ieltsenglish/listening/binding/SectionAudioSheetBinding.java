/*
 * Binds the section audio bottom sheet to typed views. inflate builds
 * fragment_bottom_sheet_section_audio and passes it to bind, which checks fourteen IDs in a fixed
 * order and throws on the first missing one. Only the loop toggle, both sliders and
 * themesChipGroup are kept, with the LinearLayout root. The five theme chips and the label texts
 * must exist but have no fields.
 */
package mimosa.ieltspractice.ieltsenglish.listening.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatToggleButton;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.slider.Slider;

import mimosa.english.ieltpractice.listening.R;

public final class SectionAudioSheetBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatToggleButton loopCurrentAudioToggle;

  @NonNull
  public final Slider textSizeSlider;

  @NonNull
  public final ChipGroup themesChipGroup;

  @NonNull
  public final Slider voiceSpeechSlider;

  /**
   * Takes all fourteen looked-up views but stores only four plus the root. The rest are not kept
   * once construction ends.
   */
  private SectionAudioSheetBinding(@NonNull LinearLayout rootView,
      @NonNull TextView loopCurrentAudio, @NonNull AppCompatToggleButton loopCurrentAudioToggle,
      @NonNull TextView progressVoiceSpeechMax, @NonNull TextView progressVoiceSpeechMin,
      @NonNull Slider textSizeSlider, @NonNull TextView textSizeTv, @NonNull Chip themes1White,
      @NonNull Chip themes2Dark, @NonNull Chip themes3Sepia, @NonNull Chip themes4Green,
      @NonNull Chip themes5Yellow, @NonNull ChipGroup themesChipGroup,
      @NonNull Slider voiceSpeechSlider, @NonNull TextView voiceSpeechText) {
    this.rootView = rootView;
    this.loopCurrentAudioToggle = loopCurrentAudioToggle;
    this.textSizeSlider = textSizeSlider;
    this.themesChipGroup = themesChipGroup;
    this.voiceSpeechSlider = voiceSpeechSlider;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionAudioSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container layout params and is left detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionAudioSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so attaching happens only through addView. A true flag
    // with a null parent throws there.
    View root = inflater.inflate(R.layout.fragment_bottom_sheet_section_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Views are checked in the order written, and bind stops at the first absent one.
   */
  @NonNull
  public static SectionAudioSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // loopCurrentAudio must be a TextView. The toggle comes from loopCurrentAudioButton, and the
      // field named loopCurrentAudioToggle holds that toggle, not this text.
      id = R.id.loopCurrentAudio;
      TextView loopCurrentAudio = rootView.findViewById(id);
      if (loopCurrentAudio == null) {
        break missingId;
      }

      id = R.id.loopCurrentAudioButton;
      AppCompatToggleButton loopCurrentAudioToggle = rootView.findViewById(id);
      if (loopCurrentAudioToggle == null) {
        break missingId;
      }

      id = R.id.progressVoiceSpeechMax;
      TextView progressVoiceSpeechMax = rootView.findViewById(id);
      if (progressVoiceSpeechMax == null) {
        break missingId;
      }

      id = R.id.progressVoiceSpeechMin;
      TextView progressVoiceSpeechMin = rootView.findViewById(id);
      if (progressVoiceSpeechMin == null) {
        break missingId;
      }

      // This ID must hold a Material Slider. Any other view class throws ClassCastException at
      // this assignment.
      id = R.id.text_size_slider;
      Slider textSizeSlider = rootView.findViewById(id);
      if (textSizeSlider == null) {
        break missingId;
      }

      id = R.id.text_size_tv;
      TextView textSizeTv = rootView.findViewById(id);
      if (textSizeTv == null) {
        break missingId;
      }

      // The five theme chips have no fields, yet each one is required. Removing any of them from
      // the layout makes bind throw.
      id = R.id.themes_1_white;
      Chip themes1White = rootView.findViewById(id);
      if (themes1White == null) {
        break missingId;
      }

      id = R.id.themes_2_dark;
      Chip themes2Dark = rootView.findViewById(id);
      if (themes2Dark == null) {
        break missingId;
      }

      id = R.id.themes_3_sepia;
      Chip themes3Sepia = rootView.findViewById(id);
      if (themes3Sepia == null) {
        break missingId;
      }

      id = R.id.themes_4_green;
      Chip themes4Green = rootView.findViewById(id);
      if (themes4Green == null) {
        break missingId;
      }

      id = R.id.themes_5_yellow;
      Chip themes5Yellow = rootView.findViewById(id);
      if (themes5Yellow == null) {
        break missingId;
      }

      id = R.id.themes_chip_group;
      ChipGroup themesChipGroup = rootView.findViewById(id);
      if (themesChipGroup == null) {
        break missingId;
      }

      id = R.id.voice_speech_slider;
      Slider voiceSpeechSlider = rootView.findViewById(id);
      if (voiceSpeechSlider == null) {
        break missingId;
      }

      id = R.id.voiceSpeechText;
      TextView voiceSpeechText = rootView.findViewById(id);
      if (voiceSpeechText == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws here.
      return new SectionAudioSheetBinding((LinearLayout) rootView, loopCurrentAudio,
          loopCurrentAudioToggle, progressVoiceSpeechMax, progressVoiceSpeechMin, textSizeSlider,
          textSizeTv, themes1White, themes2Dark, themes3Sepia, themes4Green, themes5Yellow,
          themesChipGroup, voiceSpeechSlider, voiceSpeechText);
    }
    // For example, if themes_4_green is absent, id still equals R.id.themes_4_green.
    // getResourceName yields a name of the form package:id/themes_4_green, and the IDs after it
    // are never looked up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
