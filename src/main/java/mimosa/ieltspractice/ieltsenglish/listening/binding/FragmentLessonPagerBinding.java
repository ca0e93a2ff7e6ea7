/*
 * Binds the tab layout and pager of R.layout.fragment_lesson_pager. inflate builds the tree and
 * bind finds the TabLayout and ViewPager2 by ID, failing if either is absent. Callers use the two
 * fields to pair tabs with pages, and getRoot, a LinearLayout, as the fragment's view.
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

public final class FragmentLessonPagerBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentLessonPagerBinding(@NonNull LinearLayout rootView,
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
  public static FragmentLessonPagerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates detached so parent only shapes the layout params; the manual add below runs only
    // when attachToParent is true, and then parent must be non-null.
    View root = inflater.inflate(R.layout.fragment_lesson_pager, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLessonPagerBinding bind(@NonNull View rootView) {
    int id;
    missingId: {
      // The IDs are shared with other layouts, but the lookup is confined to this root's subtree,
      // so it finds this layout's own views.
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

      return new FragmentLessonPagerBinding((LinearLayout) rootView, tabLayout, viewPager);
    }
    // Reports the first missing view by resource name in package:id/entry form; lookups stop
    // there, so a second missing view goes unreported.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
