/*
 * Binds the audio options bottom sheet to typed views. inflate builds
 * fragment_bottom_sheet_voa_audio and hands it to bind. bind checks seventeen IDs in a fixed order
 * and throws on the first one missing. Six views are kept with the LinearLayout root: the delete
 * and download buttons, the loop toggle, the text size slider, themesChipGroup, and the slider
 * stored as playbackSpeed. reset_bt, the theme chips and the label texts must be present but have
 * no fields.
 */
package mimosa.ieltspractice.ieltsenglish.listening.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatToggleButton;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;
import com.google.android.material.slider.Slider;

import mimosa.english.ieltpractice.listening.R;

public final class VoaAudioSheetBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AppCompatButton deleteOfflineButton;

  @NonNull
  public final AppCompatButton downloadButton;

  @NonNull
  public final AppCompatToggleButton loopCurrentAudioToggle;

  @NonNull
  public final Slider textSizeSlider;

  @NonNull
  public final ChipGroup themesChipGroup;

  /**
   * Holds the view found under voice_speech_slider. The constructor parameter is named
   * voiceSpeechSlider, so searching for the layout ID's name will not find this field.
   */
  @NonNull
  public final Slider playbackSpeed;

  /**
   * Takes all seventeen views and assigns six plus the root. voiceSpeechSlider is stored under
   * playbackSpeed, and the remaining views are not kept.
   */
  private VoaAudioSheetBinding(@NonNull LinearLayout rootView,
      @NonNull AppCompatButton deleteOfflineButton, @NonNull AppCompatButton downloadButton,
      @NonNull TextView loopCurrentAudio, @NonNull AppCompatToggleButton loopCurrentAudioToggle,
      @NonNull TextView progressVoiceSpeechMax, @NonNull TextView progressVoiceSpeechMin,
      @NonNull AppCompatButton resetButton, @NonNull Slider textSizeSlider,
      @NonNull TextView textSizeTv, @NonNull Chip themes1White, @NonNull Chip themes2Dark,
      @NonNull Chip themes3Sepia, @NonNull Chip themes4Green, @NonNull Chip themes5Yellow,
      @NonNull ChipGroup themesChipGroup, @NonNull Slider voiceSpeechSlider,
      @NonNull TextView voiceSpeechText) {
    this.rootView = rootView;
    this.deleteOfflineButton = deleteOfflineButton;
    this.downloadButton = downloadButton;
    this.loopCurrentAudioToggle = loopCurrentAudioToggle;
    this.textSizeSlider = textSizeSlider;
    this.themesChipGroup = themesChipGroup;
    this.playbackSpeed = voiceSpeechSlider;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoaAudioSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container layout params and stays detached until the
    // caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoaAudioSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. addView runs only when attachToParent is true, which then needs
    // a non-null parent.
    View root = inflater.inflate(R.layout.fragment_bottom_sheet_voa_audio, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * IDs are checked in the order written, and the first absent one ends the lookup and is
   * reported.
   */
  @NonNull
  public static VoaAudioSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.delete_offline_bt;
      AppCompatButton deleteOfflineButton = rootView.findViewById(id);
      if (deleteOfflineButton == null) {
        break missingId;
      }

      id = R.id.download_bt;
      AppCompatButton downloadButton = rootView.findViewById(id);
      if (downloadButton == null) {
        break missingId;
      }

      id = R.id.loopCurrentAudio;
      TextView loopCurrentAudio = rootView.findViewById(id);
      if (loopCurrentAudio == null) {
        break missingId;
      }

      // The toggle comes from loopCurrentAudioButton. loopCurrentAudio above is a separate
      // TextView and must exist too.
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

      // reset_bt has no field, yet its absence still makes bind throw.
      id = R.id.reset_bt;
      AppCompatButton resetButton = rootView.findViewById(id);
      if (resetButton == null) {
        break missingId;
      }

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

      // This Material Slider becomes the playbackSpeed field. A view of another class under this
      // ID throws ClassCastException at this assignment.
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
      return new VoaAudioSheetBinding((LinearLayout) rootView, deleteOfflineButton, downloadButton,
          loopCurrentAudio, loopCurrentAudioToggle, progressVoiceSpeechMax, progressVoiceSpeechMin,
          resetButton, textSizeSlider, textSizeTv, themes1White, themes2Dark, themes3Sepia,
          themes4Green, themes5Yellow, themesChipGroup, voiceSpeechSlider, voiceSpeechText);
    }
    // For example, if reset_bt is absent, id still equals R.id.reset_bt, and the message ends with
    // a name of the form package:id/reset_bt. text_size_slider and the later IDs are never looked
    // up.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
