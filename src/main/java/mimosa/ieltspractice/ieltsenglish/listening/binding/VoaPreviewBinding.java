/*
 * Binds the fragment_voa_list layout: a ConstraintLayout root with a ChipGroup, a
 * HorizontalScrollView, a RecyclerView and a loading_indator layout. bind checks all four children
 * in order and throws a NullPointerException naming the first missing one. Only
 * choiceChipsContainer and recyclerView are kept as public fields, with getRoot giving the root.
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

public final class VoaPreviewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ChipGroup choiceChipsContainer;

  @NonNull
  public final RecyclerView recyclerView;

  private VoaPreviewBinding(@NonNull ConstraintLayout rootView,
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
  public static VoaPreviewBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attachToRoot returns the ConstraintLayout rather than parent. The root is
    // added to parent by hand only when attachToParent is true, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_voa_list, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VoaPreviewBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the error.
    int id;
    // Any null lookup breaks out of this labeled block to the throw after it. The return runs only
    // when all four views are present.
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

      // The id name loading_indator also appears in LessonFragmentBinding. findViewById searches
      // only beneath the given root, so each binding finds the view in its own layout.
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

      return new VoaPreviewBinding((ConstraintLayout) rootView, choiceChipsContainer,
          horizontalScrollView, loadingIndator, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
