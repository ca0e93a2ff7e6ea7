/*
 * Binds the fragment_beginner layout, whose ConstraintLayout root holds header and footer images,
 * a RecyclerView and two further ConstraintLayouts. bind looks up five children in order and
 * either builds the binding or throws a NullPointerException naming the first missing id. Callers
 * then use the public fields and getRoot.
 */
package mimosa.ieltspractice.ieltsenglish.listening.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import mimosa.english.ieltpractice.listening.R;

public final class LessonFragmentBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView footerImage;

  @NonNull
  public final ImageView headerImage;

  @NonNull
  public final RecyclerView recyclerView;

  private LessonFragmentBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView footerImage, @NonNull ImageView headerImage,
      @NonNull ConstraintLayout linearLayout, @NonNull ConstraintLayout loadingIndator,
      @NonNull RecyclerView recyclerView) {
    this.rootView = rootView;
    this.footerImage = footerImage;
    this.headerImage = headerImage;
    this.recyclerView = recyclerView;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LessonFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attachToRoot returns the ConstraintLayout rather than parent. The root is
    // added to parent by hand only when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_beginner, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LessonFragmentBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view so a missing one can be named in the error.
    int id;
    // All five lookups, including linearLayout and loading_indator, must succeed before the return
    // is reached. Any null jumps past the return to the throw.
    missingId: {
      id = R.id.footer_image;
      ImageView footerImage = rootView.findViewById(id);
      if (footerImage == null) {
        break missingId;
      }

      id = R.id.header_image;
      ImageView headerImage = rootView.findViewById(id);
      if (headerImage == null) {
        break missingId;
      }

      // The declared type must match the view in the layout. findViewById's generic result is cast
      // on assignment, so a view of a different class here throws ClassCastException instead of
      // reaching the null check.
      id = R.id.linearLayout;
      ConstraintLayout linearLayout = rootView.findViewById(id);
      if (linearLayout == null) {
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

      return new LessonFragmentBinding((ConstraintLayout) rootView, footerImage, headerImage,
          linearLayout, loadingIndator, recyclerView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
