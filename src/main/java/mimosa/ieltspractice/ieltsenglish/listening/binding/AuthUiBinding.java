/*
 * Wraps the auth_ui_layout resource, whose root is a CoordinatorLayout, and hands that root back
 * through getRoot. Both inflate overloads end in bind, which looks up no children and only checks
 * and casts the root, throwing ClassCastException if it is some other view type.
 */
package mimosa.ieltspractice.ieltsenglish.listening.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;

import java.util.Objects;

import mimosa.english.ieltpractice.listening.R;

public final class AuthUiBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  private AuthUiBinding(@NonNull CoordinatorLayout rootView,
      @NonNull CoordinatorLayout authProgressLayout) {
    this.rootView = rootView;
  }

  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AuthUiBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static AuthUiBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false for attachToRoot makes inflate return the new layout root instead of parent,
    // so bind receives the CoordinatorLayout. Parent still supplies layout parameters, and a true
    // attachToParent needs a non-null parent for addView.
    View root = inflater.inflate(R.layout.auth_ui_layout, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AuthUiBinding bind(@NonNull View rootView) {
    Objects.requireNonNull(rootView, "rootView");
    CoordinatorLayout authProgressLayout = (CoordinatorLayout) rootView;

    return new AuthUiBinding(authProgressLayout, authProgressLayout);
  }
}
