/*
 * Binds the fragment_dictation_list layout, whose ConstraintLayout root holds a ChipGroup and a
 * RecyclerView that callers reach through public fields. inflate builds the layout and hands it to
 * bind. bind checks four IDs in order and throws on the first one the tree lacks. A horizontal
 * scroll view and a loading container must also be present for bind to succeed, even though no
 * field keeps them.
 */
package mimosa.ieltspractice.ieltsenglish.listening.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.chip.ChipGroup;

import mimosa.english.ieltpractice.listening.R;

public final class DictationListBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ChipGroup choiceChipsContainer;

  @NonNull
  public final RecyclerView recyclerView;

  private DictationListBinding(@NonNull ConstraintLayout rootView,
      @NonNull ChipGroup choiceChipsContainer, @NonNull HorizontalScrollView horizontalScrollView,
      @NonNull ConstraintLayout loadingIndator, @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.choiceChipsContainer = choiceChipsContainer;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static DictationListBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false so the inflater returns the layout root that bind expects. The addView
    // below attaches it only when asked, so passing true for attachToParent needs a non-null
    // parent.
    View root = inflater.inflate(R.layout.fragment_dictation_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static DictationListBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // Lookups run in the order choiceChipsContainer, horizontalScrollView, loading_indator,
    // recycler_view. If two views are missing, the error names the one that comes earlier.
    missingId: {
      id = R.id.choiceChipsContainer;
      ChipGroup choiceChipsContainer = rootView.findViewById(id);
      if (choiceChipsContainer == null) {
        break missingId;
      }

      id = R.id.horizontalScrollView;
      HorizontalScrollView horizontalScrollView = rootView.findViewById(id);
      if (horizontalScrollView == null) {
        break missingId;
      }

      id = R.id.loading_indator;
      ConstraintLayout loadingIndator = rootView.findViewById(id);
      if (loadingIndator == null) {
        break missingId;
      }

      id = R.id.recycler_view;
      RecyclerView recyclerView = rootView.findViewById(id);
      if (recyclerView == null) {
        break missingId;
      }

      // The cast means the layout's top element must be a ConstraintLayout, or this line throws
      // ClassCastException.
      return new DictationListBinding((ConstraintLayout) rootView, choiceChipsContainer,
          horizontalScrollView, loadingIndator, recyclerView);
    }
    // Turns the failed ID into its resource name, so a missing recycler_view gives a message
    // ending in ":id/recycler_view" and points at the layout entry.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
