/*
 * Shows a row of tabs over a swipeable pager of four pages. onCreate loads the tab labels from a
 * string array resource, and onCreateView inflates the layout and calls setupViewPager.
 * setupViewPager gives the ViewPager2 a TabPagerAdapter and links it to the TabLayout through a
 * TabLayoutMediator, which names each tab with configureTab. onCreate runs before onCreateView, so
 * the labels are already loaded when the mediator first asks for them. The view binding is held
 * only between onCreateView and onDestroyView.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.media;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import kotlin.jvm.internal.Intrinsics;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.binding.MediaBinding;
import mimosa.ieltspractice.ieltsenglish.listening.fragment.TedListeningFragment;
import mimosa.ieltspractice.ieltsenglish.listening.ui.dictation.DictationPreviewFragment;

public final class MediaFragment extends Fragment {
   /**
    * Set in onCreateView and cleared in onDestroyView, so it is non-null only while the view
    * exists.
    */
   private MediaBinding binding;
   /**
    * Holds one label per pager position, indexed by that position.
    */
   private String[] tabNames;
   private TabPagerAdapter pagerAdapter;

   private final void setupViewPager() {
      MediaBinding currentBinding = this.binding;
      Intrinsics.checkNotNull(currentBinding);
      // The tabs share the full width.
      currentBinding.tablayout.setTabGravity(TabLayout.GRAVITY_FILL);
      // Built on this fragment, so pages live in its child fragment manager and lifecycle
      // rather than the activity's.
      this.pagerAdapter = new TabPagerAdapter(this);
      currentBinding = this.binding;
      Intrinsics.checkNotNull(currentBinding);
      currentBinding.viewpager.setAdapter(this.pagerAdapter);
      currentBinding = this.binding;
      Intrinsics.checkNotNull(currentBinding);
      TabLayout tabLayout = currentBinding.tablayout;
      currentBinding = this.binding;
      Intrinsics.checkNotNull(currentBinding);
      ViewPager2 viewPager = currentBinding.viewpager;
      // The mediator calls this once for each page the adapter reports, and again when the
      // adapter's data changes.
      TabLayoutMediator.TabConfigurationStrategy strategy = (tab, position) -> configureTab(this, tab, position);
      // attach() creates the tabs straight away, so the adapter must already be set on the pager,
      // which the earlier setAdapter call ensures.
      new TabLayoutMediator(tabLayout, viewPager, strategy).attach();
   }

   // Labels each tab with the matching entry of the tab name array
   private static final void configureTab(MediaFragment fragment, TabLayout.Tab tab, int position) {
      Intrinsics.checkNotNullParameter(fragment, "fragment");
      Intrinsics.checkNotNullParameter(tab, "tab");
      String[] names = fragment.tabNames;
      // Stays null only if this runs before onCreate, in which case it throws instead of labelling
      // the tab.
      if (names == null) {
         Intrinsics.throwUninitializedPropertyAccessException("tabNameArray");
         throw null;
      }

      // Positions run from 0 to 3, so the array needs at least four entries. A shorter array would
      // throw here.
      tab.setText(names[position]);
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      String[] names = this.getResources().getStringArray(R.array.main_media_tab);
      Intrinsics.checkNotNullExpressionValue(names, "resources.getStringArray(R.array.main_media_tab)");
      this.tabNames = names;
   }

   @Override
   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
      Intrinsics.checkNotNullParameter(inflater, "inflater");
      MediaBinding inflated = MediaBinding.inflate(inflater, container, false);
      this.binding = inflated;
      Intrinsics.checkNotNull(inflated);
      LinearLayout root = inflated.getRoot();
      Intrinsics.checkNotNullExpressionValue(root, "binding!!.root");
      // The binding was assigned just above, and setupViewPager reads it back from the field.
      this.setupViewPager();
      return root;
   }

   @Override
   public void onDestroyView() {
      super.onDestroyView();
      // Dropping the binding lets the view hierarchy be freed while the fragment instance itself
      // lives on.
      this.binding = null;
   }

   public static final class TabPagerAdapter extends FragmentStateAdapter {
      public TabPagerAdapter(FragmentActivity fragmentActivity) {
         super(fragmentActivity);
         Intrinsics.checkNotNullParameter(fragmentActivity, "fragmentActivity");
      }

      /**
       * This is the constructor the fragment uses.
       */
      public TabPagerAdapter(Fragment fragment) {
         super(fragment);
      }

      @Override
      public Fragment createFragment(int position) {
         Fragment fragment;
         Bundle bundle;
         // Each call builds a new page, because FragmentStateAdapter asks again whenever a page
         // has to be recreated.
         switch (position) {
            case 0:
               fragment = new VOAPreviewFragment();
               bundle = new Bundle();
               bundle.putInt("cateNum", 0);
               bundle.putBoolean("isVideo", false);
               fragment.setArguments(bundle);
               return fragment;
            case 1:
               fragment = new VOAPreviewFragment();
               bundle = new Bundle();
               bundle.putInt("cateNum", 0);
               // Pages 0 and 1 use the same fragment class and the same cateNum. Only the isVideo
               // flag tells them apart.
               bundle.putBoolean("isVideo", true);
               fragment.setArguments(bundle);
               return fragment;
            case 2:
               return new DictationPreviewFragment();
            case 3:
               return new TedListeningFragment();
            // getItemCount caps positions at 3, so this branch is only reached if the count grows
            // without a matching case.
            default:
               return new TedListeningFragment();
         }
      }

      @Override
      public int getItemCount() {
         // Must agree with the switch above and with the length of the tab name array.
         return 4;
      }
   }
}
