/*
 * Builds the history screen. onCreate inflates the binding, reads tab titles from the
 * history_type_tab array and calls setupTabs. setupTabs gives the ViewPager2 a three-page adapter
 * and has a TabLayoutMediator title each tab from that array by position. Paging happens only
 * through the tabs, since swipe input is turned off.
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
import mimosa.ieltspractice.ieltsenglish.listening.fragment.WatchHistoryFragment;
import mimosa.ieltspractice.ieltsenglish.listening.model.MediaType;

/**
 * History with audio, video and TED tabs, each a WatchHistoryFragment for one media type.
 */
public final class WatchHistoryActivity extends AppCompatActivity {

    private WatchHistoryBinding binding;
    private String[] tabNames;
    private HistoryPagerAdapter pagerAdapter;

    /**
     * Holds one fragment per media type, built in the constructor and returned as the same
     * instance on each request.
     */
    public static final class HistoryPagerAdapter extends FragmentStateAdapter {
     private WatchHistoryFragment audioFragment;
     private WatchHistoryFragment videoFragment;
     private WatchHistoryFragment tedFragment;

     public HistoryPagerAdapter(FragmentActivity fragmentActivity) {
     super(fragmentActivity);
     this.audioFragment = new WatchHistoryFragment(MediaType.VOA_AUDIO);
     this.videoFragment = new WatchHistoryFragment(MediaType.VOA_VIDEO);
     this.tedFragment = new WatchHistoryFragment(MediaType.TED_VIDEO);
     }

     @Override
     public Fragment createFragment(int position) {
     // 0 is audio, 1 is video and 2 is TED; an unexpected position falls back to the audio
     // fragment.
     if (position == 0) {
      return this.audioFragment;
     }
     if (position == 1) {
      return this.videoFragment;
     }
     if (position != 2) {
      return this.audioFragment;
    }
    return this.tedFragment;
  }

    @Override
     public int getItemCount() {
     return 3;
    }
  }

    private final void setupTabs() {
      this.binding.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
      this.binding.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
      HistoryPagerAdapter historyPagerAdapter = new HistoryPagerAdapter(this);
      this.pagerAdapter = historyPagerAdapter;
      this.binding.viewPager.setAdapter(historyPagerAdapter);
       // A limit of 3 covers the distance between any two of the three pages, so the pager keeps
       // all three created while the screen is open.
       this.binding.viewPager.setOffscreenPageLimit(3);
      this.binding.viewPager.setUserInputEnabled(false);
       TabLayoutMediator.TabConfigurationStrategy strategy = new TabLayoutMediator.TabConfigurationStrategy() {
        @Override
         public final void onConfigureTab(TabLayout.Tab tab, int position) {
          // history_type_tab needs at least three entries, one for each page, or this lookup
          // throws.
          tab.setText(WatchHistoryActivity.this.tabNames[position]);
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
        // Loaded before setupTabs because attach calls the strategy, which reads tabNames,
        // straight away.
        String[] stringArray = getResources().getStringArray(R.array.history_type_tab);
       this.tabNames = stringArray;
        setupTabs();
  }
}
