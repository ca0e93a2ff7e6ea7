/*
 * Gives typed access to the single view this bottom-navigation layout needs. inflate builds the
 * tree from R.layout.activity_main_bottom_navi and passes it to bind. bind finds the
 * BottomNavigationView by ID and stores it beside the ConstraintLayout root, so callers use
 * getRoot as content and the field for the menu without searching the tree again.
 */
package mimosa.ieltspractice.ieltsenglish.listening.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.google.android.material.bottomnavigation.BottomNavigationView;

import mimosa.english.ieltpractice.listening.R;

public final class ActivityMainBottomNaviBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final BottomNavigationView bottomNavigation;

  private ActivityMainBottomNaviBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout, @NonNull BottomNavigationView bottomNavigation) {
    this.rootView = rootView;
    this.bottomNavigation = bottomNavigation;
  }

  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityMainBottomNaviBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no container, so the root gets no layout params from a parent and stays
    // detached until it is added somewhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityMainBottomNaviBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater gets parent only to build matching layout params, and attaching is done by hand
    // below. A true attachToParent therefore needs a non-null parent, or addView throws.
    View root = inflater.inflate(R.layout.activity_main_bottom_navi, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityMainBottomNaviBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The root itself must be a ConstraintLayout; any other root type fails here with
      // ClassCastException before the ID lookup.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;

      id = R.id.nav_view;
      BottomNavigationView bottomNavigation = (BottomNavigationView) rootView.findViewById(id);
      if (bottomNavigation == null) {
        break missingId;
      }

      return new ActivityMainBottomNaviBinding((ConstraintLayout) rootView, rootLayout, bottomNavigation);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
