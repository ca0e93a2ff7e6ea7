/*
 * Shows downloaded media in a ViewPager2 linked to a TabLayout. onCreate inflates the binding and
 * reads tab titles from the history_type_tab array. setupTabs then attaches an adapter whose
 * single page is a DownloadedMediaFragment for VOA audio, and a TabLayoutMediator labels each tab
 * from that array by position. Swiping is disabled, so pages change only through the tabs.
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
import mimosa.ieltspractice.ieltsenglish.listening.binding.ActivityDownloadHistoryBinding;
import mimosa.ieltspractice.ieltsenglish.listening.fragment.DownloadedMediaFragment;
import mimosa.ieltspractice.ieltsenglish.listening.model.MediaType;

public final class WatchDownloadActivity extends AppCompatActivity {

    private ActivityDownloadHistoryBinding binding;
    private String[] tabNames;
    private FavoritePagerAdapter pagerAdapter;

    /**
     * Builds its one fragment in the constructor and returns that same instance for every
     * position.
     */
    public static final class FavoritePagerAdapter extends FragmentStateAdapter {
        private DownloadedMediaFragment audioFragment;

         public FavoritePagerAdapter(FragmentActivity fragmentActivity) {
           super(fragmentActivity);
           this.audioFragment = new DownloadedMediaFragment(MediaType.VOA_AUDIO);
         }

          @Override
         public Fragment createFragment(int position) {
           if (position != 0) {
              return this.audioFragment;
         }
          return this.audioFragment;
         }
         @Override
         public int getItemCount() {
           // One page, so the mediator creates one tab and reads only tabNames[0].
           return 1;
         }
       }

    private final void setupTabs() {
      this.binding.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
      this.binding.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);
      FavoritePagerAdapter favoritePagerAdapter = new FavoritePagerAdapter(this);
      this.pagerAdapter = favoritePagerAdapter;
      this.binding.viewPager.setAdapter(favoritePagerAdapter);
      this.binding.viewPager.setOffscreenPageLimit(1);
      // Turns off swipe gestures; tapping a tab still moves the pager.
      this.binding.viewPager.setUserInputEnabled(false);
       TabLayoutMediator.TabConfigurationStrategy strategy = new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public final void onConfigureTab(TabLayout.Tab tab, int position) {
             // The titles array must hold at least as many entries as getItemCount, or this index
             // throws.
             tab.setText(WatchDownloadActivity.this.tabNames[position]);
       }
     };
           new TabLayoutMediator(this.binding.tabLayout, this.binding.viewPager, strategy).attach();
       }

    @Override
    protected void onCreate(Bundle bundle) {
       super.onCreate(bundle);
       ActivityDownloadHistoryBinding inflate = ActivityDownloadHistoryBinding.inflate(getLayoutInflater());
        this.binding = inflate;
         setContentView(inflate.getRoot());
        // Titles must be loaded before setupTabs, because the mediator's strategy reads tabNames
        // as soon as attach builds the tabs.
        String[] stringArray = getResources().getStringArray(R.array.history_type_tab);
        this.tabNames = stringArray;
        setupTabs();
     }
}
