/*
 * Wraps the fragment_home layout: a LinearLayout root holding an ImageFilterView, a TabLayout and
 * a ViewPager2, each exposed as a public final field. inflate produces the tree and hands it to
 * bind. bind finds the three views by ID and stops at once, naming the first one that is missing.
 */
package mimosa.ieltspractice.ieltsenglish.listening.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.utils.widget.ImageFilterView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;

import mimosa.english.ieltpractice.listening.R;

public final class HomeBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageFilterView accountSettingButton;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * The parameter names differ from the field names: accountSettingBt is stored in
   * accountSettingButton, and tablayout and viewpager go into tabLayout and viewPager.
   */
  private HomeBinding(@NonNull LinearLayout rootView, @NonNull ImageFilterView accountSettingBt,
      @NonNull TabLayout tablayout, @NonNull ViewPager2 viewpager) {
    this.rootView = rootView;
    this.accountSettingButton = accountSettingBt;
    this.tabLayout = tablayout;
    this.viewPager = viewpager;
  }

  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent,
      boolean attachToParent) {
    // Inflating unattached returns the layout root for bind. Manual attachment follows only when
    // attachToParent is true, which then needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeBinding bind(@NonNull View rootView) {
    // Each lookup records its ID first so a missing view can be reported by name.
    int id;
    // The order is account_setting_bt, tablayout, viewpager, and the first absent ID is the one
    // named in the exception. ExaminationBinding looks up the same tablayout and viewpager IDs,
    // but each lookup searches only beneath the root it is given.
    missingId: {
      id = R.id.account_setting_bt;
      ImageFilterView accountSettingBt = rootView.findViewById(id);
      if (accountSettingBt == null) {
        break missingId;
      }

      id = R.id.tablayout;
      TabLayout tablayout = rootView.findViewById(id);
      if (tablayout == null) {
        break missingId;
      }

      id = R.id.viewpager;
      ViewPager2 viewpager = rootView.findViewById(id);
      if (viewpager == null) {
        break missingId;
      }

      // The cast requires a LinearLayout as the layout's top element.
      return new HomeBinding((LinearLayout) rootView, accountSettingBt, tablayout, viewpager);
    }
    // For example, a missing account_setting_bt gives a message ending in
    // ":id/account_setting_bt".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
