/*
 * Binds the roleplay settings bottom sheet to typed views. Either inflate overload builds
 * fragment_bottom_sheet_roleplay_setting and calls bind. bind requires thirteen views, checked in
 * a fixed order, and throws naming the first one missing. Ten of them are kept as fields together
 * with the MaterialCardView root. normalChip, typeCheckPronChip and typeRecordingChip only have to
 * exist.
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

public final class RoleplaySettingSheetBinding {
  @NonNull
  private final MaterialCardView rootView;

  @NonNull
  public final AppCompatButton cancelButton;

  @NonNull
  public final SeekBar progressIntervalSeekBar;

  @NonNull
  public final TextView progressIntervalMaxText;

  @NonNull
  public final TextView progressIntervalMinText;

  @NonNull
  public final Chip roleOneChip;

  @NonNull
  public final Chip roleTwoChip;

  @NonNull
  public final AppCompatButton saveButton;

  @NonNull
  public final TextView timeIntervalText;

  @NonNull
  public final Chip ukChip;

  @NonNull
  public final Chip usChip;

  /**
   * Receives all thirteen views plus the root, but assigns only those with fields. The three chips
   * without fields are not kept after construction.
   */
  private RoleplaySettingSheetBinding(@NonNull MaterialCardView rootView,
      @NonNull AppCompatButton cancelButton, @NonNull Chip normalChip,
      @NonNull SeekBar progressIntervalSeekBar, @NonNull TextView progressIntervalMaxText,
      @NonNull TextView progressIntervalMinText, @NonNull Chip roleOneChip,
      @NonNull Chip roleTwoChip, @NonNull AppCompatButton saveButton,
      @NonNull TextView timeIntervalText, @NonNull Chip typeCheckPronChip,
      @NonNull Chip typeRecordingChip, @NonNull Chip ukChip, @NonNull Chip usChip) {
    this.rootView = rootView;
    this.cancelButton = cancelButton;
    this.progressIntervalSeekBar = progressIntervalSeekBar;
    this.progressIntervalMaxText = progressIntervalMaxText;
    this.progressIntervalMinText = progressIntervalMinText;
    this.roleOneChip = roleOneChip;
    this.roleTwoChip = roleTwoChip;
    this.saveButton = saveButton;
    this.timeIntervalText = timeIntervalText;
    this.ukChip = ukChip;
    this.usChip = usChip;
  }

  @NonNull
  public MaterialCardView getRoot() {
    return rootView;
  }

  /**
   * Overload with no parent: the root gets no layout params from a container and stays detached
   * until the caller adds it.
   */
  @NonNull
  public static RoleplaySettingSheetBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static RoleplaySettingSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches. Attaching happens only through addView when requested, which
    // needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_bottom_sheet_roleplay_setting, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Lookups run in the order written, so the first absent ID in that order is the one reported.
   */
  @NonNull
  public static RoleplaySettingSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.cancel_bt;
      AppCompatButton cancelButton = rootView.findViewById(id);
      if (cancelButton == null) {
        break missingId;
      }

      // normal_chip has no field, but its absence still aborts the whole bind.
      id = R.id.normal_chip;
      Chip normalChip = rootView.findViewById(id);
      if (normalChip == null) {
        break missingId;
      }

      // progressInterval must be a SeekBar and progressIntervalMax and progressIntervalMin must be
      // TextViews. A view of the wrong class throws ClassCastException, not the missing-view
      // message.
      id = R.id.progressInterval;
      SeekBar progressIntervalSeekBar = rootView.findViewById(id);
      if (progressIntervalSeekBar == null) {
        break missingId;
      }

      id = R.id.progressIntervalMax;
      TextView progressIntervalMaxText = rootView.findViewById(id);
      if (progressIntervalMaxText == null) {
        break missingId;
      }

      id = R.id.progressIntervalMin;
      TextView progressIntervalMinText = rootView.findViewById(id);
      if (progressIntervalMinText == null) {
        break missingId;
      }

      id = R.id.role_one_chip;
      Chip roleOneChip = rootView.findViewById(id);
      if (roleOneChip == null) {
        break missingId;
      }

      id = R.id.role_two_chip;
      Chip roleTwoChip = rootView.findViewById(id);
      if (roleTwoChip == null) {
        break missingId;
      }

      id = R.id.save_bt;
      AppCompatButton saveButton = rootView.findViewById(id);
      if (saveButton == null) {
        break missingId;
      }

      id = R.id.timeIntervalText;
      TextView timeIntervalText = rootView.findViewById(id);
      if (timeIntervalText == null) {
        break missingId;
      }

      // This chip and type_recording_chip are looked up only to confirm they exist. A missing one
      // still makes bind throw.
      id = R.id.type_check_pron_chip;
      Chip typeCheckPronChip = rootView.findViewById(id);
      if (typeCheckPronChip == null) {
        break missingId;
      }

      id = R.id.type_recording_chip;
      Chip typeRecordingChip = rootView.findViewById(id);
      if (typeRecordingChip == null) {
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

      // The cast requires the sheet's root to be a MaterialCardView; any other root type throws
      // here.
      return new RoleplaySettingSheetBinding((MaterialCardView) rootView, cancelButton, normalChip,
          progressIntervalSeekBar, progressIntervalMaxText, progressIntervalMinText, roleOneChip,
          roleTwoChip, saveButton, timeIntervalText, typeCheckPronChip, typeRecordingChip, ukChip,
          usChip);
    }
    // If role_two_chip is absent while every earlier ID resolved, id still holds
    // R.id.role_two_chip, and the message names that resource. Later IDs such as save_bt are never
    // checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
