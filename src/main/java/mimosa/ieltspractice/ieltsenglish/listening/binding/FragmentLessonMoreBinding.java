/*
 * Binds the tab layout and pager of R.layout.fragment_lesson_more. inflate builds the tree and
 * bind looks up the TabLayout and ViewPager2 by ID; both must exist before the binding is built.
 * Callers read the two fields to connect tabs to pages and use getRoot, a LinearLayout, as the
 * fragment's view.
 */
package mimosa.ieltspractice.ieltsenglish.listening.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import mimosa.english.ieltpractice.listening.R;

public final class FragmentLessonMoreBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentLessonMoreBinding(@NonNull LinearLayout rootView,
      @NonNull TabLayout tabLayout, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.viewPager = viewPager;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLessonMoreBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies only layout params here; with attachToParent true the root is added below,
    // which requires parent to be non-null.
    View root = inflater.inflate(R.layout.fragment_lesson_more, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLessonMoreBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // R.id constants are global to the app, so these same IDs also appear in other layouts.
      // findViewById searches only this root's tree, so each binding gets its own views.
      id = R.id.tablayout;
      TabLayout tabLayout = (TabLayout) rootView.findViewById(id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager2 viewPager = (ViewPager2) rootView.findViewById(id);
      if (viewPager == null) {
        break missingId;
      }

      return new FragmentLessonMoreBinding((LinearLayout) rootView, tabLayout, viewPager);
    }
    // Names the missing view in package:id/entry form; the tab layout is checked first, so it is
    // reported even if both views are absent.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
