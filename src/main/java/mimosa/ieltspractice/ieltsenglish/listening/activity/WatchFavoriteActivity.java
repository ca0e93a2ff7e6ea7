/*
 * Builds the favourites screen. onCreate inflates the binding, loads tab titles from the
 * favorite_type_tab array and calls setupTabs. setupTabs sets a two-page FragmentStateAdapter on
 * the ViewPager2 and lets a TabLayoutMediator label each tab from those titles by position.
 * Swiping is disabled, so the user changes page only by tapping a tab.
 */
package mimosa.ieltspractice.ieltsenglish.listening.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.binding.WatchHistoryBinding;
import mimosa.ieltspractice.ieltsenglish.listening.fragment.WatchFavoriteFragment;
import mimosa.ieltspractice.ieltsenglish.listening.model.MediaType;

/**
 * Favourites are split into an audio tab and a video tab, each a WatchFavoriteFragment for one
 * media type.
 */
public final class WatchFavoriteActivity extends AppCompatActivity {

     private WatchHistoryBinding binding;
     private String[] tabNames;
     private FavoritePagerAdapter pagerAdapter;

    /**
     * Creates both fragments up front and hands back the same instances whenever the pager asks
     * for a page.
     */
    public static final class FavoritePagerAdapter extends FragmentStateAdapter {
     private WatchFavoriteFragment audioFragment;
     private WatchFavoriteFragment videoFragment;

      public FavoritePagerAdapter(FragmentActivity fragmentActivity) {
          super(fragmentActivity);
          this.audioFragment = new WatchFavoriteFragment(MediaType.VOA_AUDIO);
          this.videoFragment = new WatchFavoriteFragment(MediaType.VOA_VIDEO);
        }

       @Override
       public Fragment createFragment(int position) {
              // Position 0 maps to audio and 1 to video. Any other position falls back to audio,
              // though with a count of 2 the pager only asks for 0 and 1.
              if (position == 0) {
        return this.audioFragment;
      }
    if (position != 1) {
     return this.audioFragment;
     }
     return this.videoFragment;
  }
  @Override
       public int getItemCount() {
       return 2;
     }
     }

    private final void setupTabs() {
      this.binding.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
      this.binding.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
      FavoritePagerAdapter favoritePagerAdapter = new FavoritePagerAdapter(this);
      this.pagerAdapter = favoritePagerAdapter;
      this.binding.viewPager.setAdapter(favoritePagerAdapter);
       // Keeps one page beyond the visible one alive; with two pages, both stay created.
       this.binding.viewPager.setOffscreenPageLimit(1);
      this.binding.viewPager.setUserInputEnabled(false);
      TabLayoutMediator.TabConfigurationStrategy strategy = new TabLayoutMediator.TabConfigurationStrategy() {
      @Override
       public final void onConfigureTab(TabLayout.Tab tab, int position) {
      // favorite_type_tab needs at least two entries, one per page, or this lookup goes out of
      // bounds.
      tab.setText(WatchFavoriteActivity.this.tabNames[position]);
      }
      };
      new TabLayoutMediator(this.binding.tabLayout, this.binding.viewPager, strategy).attach();
    }

    @Override
    protected void onCreate(Bundle bundle) {
     super.onCreate(bundle);
     WatchHistoryBinding inflate = WatchHistoryBinding.inflate(getLayoutInflater());
     this.binding = inflate;
    setContentView(inflate.getRoot());
    // Read before setupTabs so tabNames is set when attach asks the strategy for titles.
    String[] stringArray = getResources().getStringArray(R.array.favorite_type_tab);
    this.tabNames = stringArray;
    setupTabs();
   }
}
