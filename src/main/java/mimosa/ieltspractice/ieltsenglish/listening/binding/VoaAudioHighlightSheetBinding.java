/*
 * Binds the vocabulary highlight bottom sheet to typed views. inflate builds
 * fragment_bottom_sheet_voa_audio_highlight and hands it to bind, which requires twelve IDs in a
 * fixed order and throws naming the first one missing. Fields are kept for chip_adjectives,
 * chip_adverbs, chip_nouns, chip_verbs and vocabulary_hl_chipgoup, with the LinearLayout root. The
 * commom, ielts, oxford, toefl and toeic chips and pos_chipgroup only have to exist.
 */
package mimosa.ieltspractice.ieltsenglish.listening.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.android.material.chip.Chip;
import com.google.android.material.chip.ChipGroup;

import mimosa.english.ieltpractice.listening.R;

public final class VoaAudioHighlightSheetBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Chip adjectivesChip;

  @NonNull
  public final Chip adverbsChip;

  @NonNull
  public final Chip nounsChip;

  @NonNull
  public final Chip verbsChip;

  @NonNull
  public final ChipGroup vocabularyHighlightChipGroup;

  /**
   * Receives all twelve views and assigns five of them plus the root. The other chips and
   * posChipGroup are not kept after construction.
   */
  private VoaAudioHighlightSheetBinding(@NonNull LinearLayout rootView,
      @NonNull Chip adjectivesChip, @NonNull Chip adverbsChip, @NonNull Chip nounsChip,
      @NonNull Chip verbsChip, @NonNull Chip commom3000Chip, @NonNull Chip ielts4000Chip,
      @NonNull Chip oxford3000Chip, @NonNull Chip oxford5000Chip,
      @NonNull ChipGroup posChipGroup, @NonNull Chip toefl5000Chip, @NonNull Chip toeic1000Chip,
      @NonNull ChipGroup vocabularyHighlightChipGroup) {
    this.rootView = rootView;
    this.adjectivesChip = adjectivesChip;
    this.adverbsChip = adverbsChip;
    this.nounsChip = nounsChip;
    this.verbsChip = verbsChip;
    this.vocabularyHighlightChipGroup = vocabularyHighlightChipGroup;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VoaAudioHighlightSheetBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the root gets no container layout params and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static VoaAudioHighlightSheetBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToParent only triggers addView after inflation. Passing true with a null parent throws
    // at that call.
    View root = inflater.inflate(R.layout.fragment_bottom_sheet_voa_audio_highlight, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * The first absent ID, in the order written, ends the lookup and is the one reported.
   */
  @NonNull
  public static VoaAudioHighlightSheetBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      id = R.id.chip_adjectives;
      Chip adjectivesChip = rootView.findViewById(id);
      if (adjectivesChip == null) {
        break missingId;
      }

      id = R.id.chip_adverbs;
      Chip adverbsChip = rootView.findViewById(id);
      if (adverbsChip == null) {
        break missingId;
      }

      id = R.id.chip_nouns;
      Chip nounsChip = rootView.findViewById(id);
      if (nounsChip == null) {
        break missingId;
      }

      id = R.id.chip_verbs;
      Chip verbsChip = rootView.findViewById(id);
      if (verbsChip == null) {
        break missingId;
      }

      // R.id names come straight from the layout resources, so this ID must read commom_3000_chip
      // exactly, as vocabulary_hl_chipgoup must below.
      id = R.id.commom_3000_chip;
      Chip commom3000Chip = rootView.findViewById(id);
      if (commom3000Chip == null) {
        break missingId;
      }

      id = R.id.ielts_4000_chip;
      Chip ielts4000Chip = rootView.findViewById(id);
      if (ielts4000Chip == null) {
        break missingId;
      }

      id = R.id.oxford_3000_chip;
      Chip oxford3000Chip = rootView.findViewById(id);
      if (oxford3000Chip == null) {
        break missingId;
      }

      id = R.id.oxford_5000_chip;
      Chip oxford5000Chip = rootView.findViewById(id);
      if (oxford5000Chip == null) {
        break missingId;
      }

      // pos_chipgroup has no field, but bind still throws if it is missing.
      id = R.id.pos_chipgroup;
      ChipGroup posChipGroup = rootView.findViewById(id);
      if (posChipGroup == null) {
        break missingId;
      }

      id = R.id.toefl_5000_chip;
      Chip toefl5000Chip = rootView.findViewById(id);
      if (toefl5000Chip == null) {
        break missingId;
      }

      id = R.id.toeic_1000_chip;
      Chip toeic1000Chip = rootView.findViewById(id);
      if (toeic1000Chip == null) {
        break missingId;
      }

      id = R.id.vocabulary_hl_chipgoup;
      ChipGroup vocabularyHighlightChipGroup = rootView.findViewById(id);
      if (vocabularyHighlightChipGroup == null) {
        break missingId;
      }

      // The cast requires the layout root to be a LinearLayout; any other root type throws here.
      return new VoaAudioHighlightSheetBinding((LinearLayout) rootView, adjectivesChip, adverbsChip,
          nounsChip, verbsChip, commom3000Chip, ielts4000Chip, oxford3000Chip, oxford5000Chip,
          posChipGroup, toefl5000Chip, toeic1000Chip, vocabularyHighlightChipGroup);
    }
    // For example, if oxford_5000_chip is absent, id still holds R.id.oxford_5000_chip, and the
    // message names that resource. pos_chipgroup and the later IDs are not checked.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
