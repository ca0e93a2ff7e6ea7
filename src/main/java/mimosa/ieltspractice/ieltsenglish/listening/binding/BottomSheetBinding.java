/*
 * Holds typed references to the views of the fragment_bottom_sheet_live_setting layout: two seek
 * bars with their min, max and caption labels, the uk and us chips, and save and cancel buttons.
 * Callers get an instance from either inflate overload or from bind, then read the public final
 * fields directly, with getRoot giving the MaterialCardView. bind does all the work: it looks up
 * each child by id and fails at the first id it cannot find, so an instance that is returned has
 * every field non-null.
 */
package mimosa.ieltspractice.ieltsenglish.listening.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;

import com.google.android.material.card.MaterialCardView;
import com.google.android.material.chip.Chip;

import mimosa.english.ieltpractice.listening.R;

public final class BottomSheetBinding {
  /**
   * Root of the inflated layout, kept private and reachable only through getRoot.
   */
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatButton cancelBt;

  @NonNull
  public final SeekBar progressInterval;

  @NonNull
  public final TextView progressIntervalMax;

  @NonNull
  public final TextView progressIntervalMin;

  @NonNull
  public final SeekBar progressVoiceSpeech;

  @NonNull
  public final TextView progressVoiceSpeechMax;

  @NonNull
  public final TextView progressVoiceSpeechMin;

  @NonNull
  public final AppCompatButton saveBt;

  @NonNull
  public final TextView timeIntervalText;

  @NonNull
  public final Chip ukChip;

  @NonNull
  public final Chip usChip;

  @NonNull
  public final TextView voiceSpeechText;

  /**
   * Private, so instances come only from bind, which has already checked that every view passed
   * here was found.
   */
  private BottomSheetBinding(@NonNull MaterialCardView rootView, @NonNull AppCompatButton cancelBt,
      @NonNull Chip normalChip, @NonNull SeekBar progressInterval,
      @NonNull TextView progressIntervalMax, @NonNull TextView progressIntervalMin,
      @NonNull SeekBar progressVoiceSpeech, @NonNull TextView progressVoiceSpeechMax,
      @NonNull TextView progressVoiceSpeechMin, @NonNull AppCompatButton saveBt,
      @NonNull TextView timeIntervalText, @NonNull Chip ukChip, @NonNull Chip usChip,
      @NonNull TextView voiceSpeechText) {
    this.rootView = rootView;
    this.cancelBt = cancelBt;
    this.progressInterval = progressInterval;
    this.progressIntervalMax = progressIntervalMax;
    this.progressIntervalMin = progressIntervalMin;
    this.progressVoiceSpeech = progressVoiceSpeech;
    this.progressVoiceSpeechMax = progressVoiceSpeechMax;
    this.progressVoiceSpeechMin = progressVoiceSpeechMin;
    this.saveBt = saveBt;
    this.timeIntervalText = timeIntervalText;
    this.ukChip = ukChip;
    this.usChip = usChip;
    this.voiceSpeechText = voiceSpeechText;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  @NonNull
  public static BottomSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static BottomSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attachToRoot returns the card itself rather than parent, and the card is
    // added by hand only when asked, so bind always receives the layout root. A true
    // attachToParent with a null parent throws at addView.
    View root = inflater.inflate(R.layout.fragment_bottom_sheet_live_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static BottomSheetBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the error.
    int id;
    // Any failed lookup breaks out of this labeled block to the throw below it. The return inside
    // is reached only when all thirteen lookups, normal_chip included, succeed.
    missingId: {
      // Lookups run in this fixed order, so when several ids are missing the error names the first
      // one. For example, with both save_bt and uk_chip absent it reports save_bt.
      id = R.id.cancel_bt;
      AppCompatButton cancelBt = rootView.findViewById(id);
      if (cancelBt == null) {
        break missingId;
      }

      id = R.id.normal_chip;
      Chip normalChip = rootView.findViewById(id);
      if (normalChip == null) {
        break missingId;
      }

      id = R.id.progressInterval;
      SeekBar progressInterval = rootView.findViewById(id);
      if (progressInterval == null) {
        break missingId;
      }

      id = R.id.progressIntervalMax;
      TextView progressIntervalMax = rootView.findViewById(id);
      if (progressIntervalMax == null) {
        break missingId;
      }

      id = R.id.progressIntervalMin;
      TextView progressIntervalMin = rootView.findViewById(id);
      if (progressIntervalMin == null) {
        break missingId;
      }

      id = R.id.progressVoiceSpeech;
      SeekBar progressVoiceSpeech = rootView.findViewById(id);
      if (progressVoiceSpeech == null) {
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

      id = R.id.save_bt;
      AppCompatButton saveBt = rootView.findViewById(id);
      if (saveBt == null) {
        break missingId;
      }

      id = R.id.timeIntervalText;
      TextView timeIntervalText = rootView.findViewById(id);
      if (timeIntervalText == null) {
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

      id = R.id.voiceSpeechText;
      TextView voiceSpeechText = rootView.findViewById(id);
      if (voiceSpeechText == null) {
        break missingId;
      }

      // The cast requires the passed view itself to be a MaterialCardView. Any other root type
      // fails here with ClassCastException, and only after every child lookup has passed.
      return new BottomSheetBinding((MaterialCardView) rootView, cancelBt, normalChip,
          progressInterval, progressIntervalMax, progressIntervalMin, progressVoiceSpeech,
          progressVoiceSpeechMax, progressVoiceSpeechMin, saveBt, timeIntervalText, ukChip, usChip,
          voiceSpeechText);
    }
    // getResourceName turns the last assigned int id into its full package:type/entry name, so the
    // message carries a readable name such as the cancel_bt entry rather than a bare number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
