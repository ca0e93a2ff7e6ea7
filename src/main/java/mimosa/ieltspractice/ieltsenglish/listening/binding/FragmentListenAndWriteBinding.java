/*
 * Gives typed access to the views of R.layout.fragment_listen_and_write: two ChipGroups inside a
 * LinearLayout, an EditText, two image buttons, a check button and two ImageViews. inflate builds
 * the tree and passes it to bind, which resolves nine IDs in order and builds the binding only
 * when every one is found. getRoot returns the ConstraintLayout root that the fragment returns as
 * its view, while the public fields let callers wire listeners and fill the chip groups.
 */
package mimosa.ieltspractice.ieltsenglish.listening.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatImageButton;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.chip.ChipGroup;

import mimosa.english.ieltpractice.listening.R;

public final class FragmentListenAndWriteBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatButton checkButton;

  @NonNull
  public final ChipGroup optionsChipGroup;

  @NonNull
  public final LinearLayout chipGroupRoot;

  @NonNull
  public final ChipGroup selectedChipGroup;

  @NonNull
  public final EditText inputEditText;

  @NonNull
  public final ImageView menIcon;

  @NonNull
  public final AppCompatImageButton playButton;

  @NonNull
  public final AppCompatImageButton playSlowButton;

  @NonNull
  public final ImageView womenIcon;

  /**
   * Called only from bind once all nine views are found. optionsChipGroup and selectedChipGroup
   * share a type, as do playButton and playSlowButton, so a swapped argument order would compile
   * but bind the wrong view.
   */
  private FragmentListenAndWriteBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatButton checkButton, @NonNull ChipGroup optionsChipGroup,
      @NonNull LinearLayout chipGroupRoot, @NonNull ChipGroup selectedChipGroup,
      @NonNull EditText inputEditText, @NonNull ImageView menIcon,
      @NonNull AppCompatImageButton playButton, @NonNull AppCompatImageButton playSlowButton,
      @NonNull ImageView womenIcon) {
    this.rootView = rootView;
    this.checkButton = checkButton;
    this.optionsChipGroup = optionsChipGroup;
    this.chipGroupRoot = chipGroupRoot;
    this.selectedChipGroup = selectedChipGroup;
    this.inputEditText = inputEditText;
    this.menIcon = menIcon;
    this.playButton = playButton;
    this.playSlowButton = playSlowButton;
    this.womenIcon = womenIcon;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates detached with parent supplying layout params; when attachToParent is true the root is
   * added below, and parent must not be null.
   */
  @NonNull
  public static FragmentListenAndWriteBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_listen_and_write, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentListenAndWriteBinding bind(@NonNull View rootView) {
    // Records the ID of the lookup in progress, so a break leaves the missing view's ID here for
    // the error message.
    int id;
    // Any null lookup jumps out of this labeled block; the return inside runs only when all nine
    // views resolved.
    missingId: {
      id = R.id.check_button;
      AppCompatButton checkButton = (AppCompatButton) rootView.findViewById(id);
      if (checkButton == null) {
        break missingId;
      }

      id = R.id.chipGroupOptions;
      // ChipGroup is a Material Components class, so the layout must declare it under this ID;
      // otherwise the cast throws ClassCastException.
      ChipGroup optionsChipGroup = (ChipGroup) rootView.findViewById(id);
      if (optionsChipGroup == null) {
        break missingId;
      }

      id = R.id.chip_group_root;
      LinearLayout chipGroupRoot = (LinearLayout) rootView.findViewById(id);
      if (chipGroupRoot == null) {
        break missingId;
      }

      id = R.id.chipGroupSelected;
      ChipGroup selectedChipGroup = (ChipGroup) rootView.findViewById(id);
      if (selectedChipGroup == null) {
        break missingId;
      }

      id = R.id.input_textedit;
      // The cast accepts EditText or any subclass, such as an AppCompat or Material text field.
      EditText inputEditText = (EditText) rootView.findViewById(id);
      if (inputEditText == null) {
        break missingId;
      }

      id = R.id.men_icon;
      ImageView menIcon = (ImageView) rootView.findViewById(id);
      if (menIcon == null) {
        break missingId;
      }

      id = R.id.play_button;
      AppCompatImageButton playButton = (AppCompatImageButton) rootView.findViewById(id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.play_slow_button;
      AppCompatImageButton playSlowButton = (AppCompatImageButton) rootView.findViewById(id);
      if (playSlowButton == null) {
        break missingId;
      }

      id = R.id.women_icon;
      ImageView womenIcon = (ImageView) rootView.findViewById(id);
      if (womenIcon == null) {
        break missingId;
      }

      // The root must be a ConstraintLayout; another top-level type fails this cast with
      // ClassCastException.
      return new FragmentListenAndWriteBinding((ConstraintLayout) rootView, checkButton,
          optionsChipGroup, chipGroupRoot, selectedChipGroup, inputEditText, menIcon, playButton,
          playSlowButton, womenIcon);
    }
    // The message carries the resource name in package:id/entry form for the first view not found;
    // later lookups never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
