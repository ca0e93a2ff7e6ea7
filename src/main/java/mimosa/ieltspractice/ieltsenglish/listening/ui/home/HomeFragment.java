/*
 * Hosts a tab strip over a ViewPager2 with four child pages, plus a settings button that starts
 * SettingsActivity. onCreate loads the tab titles from a string array, onCreateView inflates the
 * binding and calls setUpTabs, and the TabLayoutMediator then labels each tab from those titles by
 * position. The pager adapter is built on the child fragment manager and the view's lifecycle, so
 * its pages belong to this fragment's current view. onDestroyView drops the binding.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.home;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.activity.SettingsActivity;
import mimosa.ieltspractice.ieltsenglish.listening.binding.HomeBinding;
import mimosa.ieltspractice.ieltsenglish.listening.fragment.BeginnerFragment;
import mimosa.ieltspractice.ieltsenglish.listening.fragment.EasyLessonFragment;
import mimosa.ieltspractice.ieltsenglish.listening.fragment.HardLessonFragment;

public class HomeFragment extends Fragment {
    HomeViewPagerAdapter homeViewPagerAdapter;

    /**
     * Maps pager positions to new page fragments: 0 gives MainHomeFragment, 1 EasyLessonFragment,
     * 2 BeginnerFragment and 3 HardLessonFragment. Any other position falls back to
     * MainHomeFragment.
     */
    static class HomeViewPagerAdapter extends FragmentStateAdapter {
        public HomeViewPagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        HomeViewPagerAdapter(FragmentManager fragmentManager, Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @Override
        public Fragment createFragment(int position) {
            switch (position) {
                case 0:
                    return new MainHomeFragment();
                case 1:
                    return new EasyLessonFragment();
                case 2:
                    return new BeginnerFragment();
                case 3:
                    return new HardLessonFragment();
                default:
                    return new MainHomeFragment();
            }
        }

        @Override
        public int getItemCount() {
            // Fixed at four, so tabTitles needs at least four entries; with fewer, the mediator's
            // lookup for the missing position throws ArrayIndexOutOfBoundsException.
            return 4;
        }
    }

    private void setUpTabs() {
        mBinding.tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);
        mBinding.tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        homeViewPagerAdapter = new HomeViewPagerAdapter(getChildFragmentManager(),
                getViewLifecycleOwner().getLifecycle());
        mBinding.viewPager.setAdapter(homeViewPagerAdapter);
        // A limit of 4 keeps up to four pages alive on each side of the current one. With only
        // four pages, none is rebuilt when switching tabs.
        mBinding.viewPager.setOffscreenPageLimit(4);
        // Swiping is turned off, so the page changes only when a tab is selected through the
        // mediator.
        mBinding.viewPager.setUserInputEnabled(false);

        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(mBinding.tabLayout, mBinding.viewPager,
                new TabLayoutMediator.TabConfigurationStrategy() {
                    @Override
                    public void onConfigureTab(TabLayout.Tab tab, int position) {
                        // tabTitles must already be filled when this runs; it is loaded in onCreate.
                        tab.setText(tabTitles[position]);
                    }
                }
        );
        // attach() creates the tabs and calls onConfigureTab for each position. It needs the
        // adapter already set on the pager, which is why it runs after setAdapter.
        tabLayoutMediator.attach();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    private String[] tabTitles;
    private HomeBinding mBinding;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        tabTitles = getResources().getStringArray(R.array.home_tab);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflated without attaching to container; the fragment framework adds the returned root
        // itself.
        mBinding = HomeBinding.inflate(inflater, container, false);
        LinearLayout root = mBinding.getRoot();

        setUpTabs();
        mBinding.accountSettingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeFragment.this.requireActivity(), SettingsActivity.class);
                HomeFragment.this.startActivity(intent);
            }
        });

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cleared because the view is gone while the fragment object may live on. Any code that
        // reads mBinding after this point sees null.
        mBinding = null;
    }
}
