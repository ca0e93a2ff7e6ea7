package mimosa.ieltspractice.ieltsenglish.listening.ui.lesson;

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

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.binding.FragmentLessonMoreBinding;
import mimosa.ieltspractice.ieltsenglish.listening.fragment.BeginnerFragment;
import mimosa.ieltspractice.ieltsenglish.listening.fragment.EasyLessonFragment;
import mimosa.ieltspractice.ieltsenglish.listening.fragment.HardLessonFragment;

/**
 * Tabbed pager with three fixed pages (EasyLessonFragment, BeginnerFragment, HardLessonFragment),
 * titled from the more_audio_tab array.
 */
public final class LessonMorePagerFragment extends Fragment {
    private String[] tabNames;
    private FragmentLessonMoreBinding binding;
    private PagerAdapter pagerAdapter;

    /**
     * Returns null after onDestroyView clears binding. Call it only while the view exists.
     */
    private FragmentLessonMoreBinding getBinding() {
        return binding;
    }

    /**
     * Needs binding to be set and tabNames to be filled. onCreateView assigns binding just before
     * this call.
     */
    private void setupViewPager() {
        getBinding().tabLayout.setTabMode(TabLayout.MODE_SCROLLABLE);

        getBinding().tabLayout.setTabGravity(TabLayout.GRAVITY_FILL);

        this.pagerAdapter = new PagerAdapter(this);

        getBinding().viewPager.setAdapter(pagerAdapter);

        // A limit of 3 with 3 pages keeps every page alive at once, so switching tabs does not
        // recreate them.
        getBinding().viewPager.setOffscreenPageLimit(3);

        // Swiping is disabled. Pages change only by tapping a tab or by code.
        getBinding().viewPager.setUserInputEnabled(false);

        TabLayout tabLayout = getBinding().tabLayout;
        ViewPager2 viewPager = getBinding().viewPager;
        // Setup through attach(). Each tab title comes from configureTab for the same
        // position.
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> LessonMorePagerFragment.this.configureTab(tab, position)).attach();
    }

    private final void configureTab(TabLayout.Tab tab, int position) {
        String[] names = tabNames;

        // more_audio_tab must have at least getItemCount() entries, which is 3. A shorter array
        // throws ArrayIndexOutOfBoundsException here. If tabNames is still null, this throws
        // NullPointerException.
        String tabName = names[position];
        tab.setText(tabName);
    }

    /**
     * @param view               The View returned by {@link #onCreateView(LayoutInflater, ViewGroup, Bundle)}.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     */
    @Override
    public void onViewCreated(final View view, final Bundle savedInstanceState) {
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tab titles are loaded in onCreate so they are ready before the mediator asks for them.
        String[] stringArray = getResources().getStringArray(R.array.more_audio_tab);
        tabNames = stringArray;
    }

    /**
     * @param inflater           The LayoutInflater object that can be used to inflate
     *                           any views in the fragment,
     * @param container          If non-null, this is the parent view that the fragment's
     *                           UI should be attached to.  The fragment should not add the view itself,
     *                           but this can be used to generate the LayoutParams of the view.
     * @param savedInstanceState If non-null, this fragment is being re-constructed
     *                           from a previous saved state as given here.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        this.binding = FragmentLessonMoreBinding.inflate(inflater, container, false);
        LinearLayout root = getBinding().getRoot();
        setupViewPager();

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Clears the binding reference so the fragment does not keep a destroyed view tree.
        this.binding = null;
    }


    /**
     * Builds the three page fragments once in the constructor and always hands back those same
     * instances.
     */
    public static final class PagerAdapter extends FragmentStateAdapter {
        private EasyLessonFragment practiceFragment;
        private BeginnerFragment audioFragment;
        private HardLessonFragment examFragment;

        public PagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
            this.practiceFragment = new EasyLessonFragment();
            this.audioFragment = new BeginnerFragment();
            this.examFragment = new HardLessonFragment();
        }

        public PagerAdapter(Fragment fragment) {
            super(fragment);
            this.practiceFragment = new EasyLessonFragment();
            this.audioFragment = new BeginnerFragment();
            this.examFragment = new HardLessonFragment();
        }


        @Override
        public int getItemCount() {
            // Must match the cases in createFragment and the length of the tab-name array.
            return 3;
        }

        @Override
        public Fragment createFragment(int position) {

            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = this.practiceFragment;
                    break;
                case 1:
                    fragment = this.audioFragment;
                    break;
                case 2:
                    fragment = this.examFragment;
                    break;
                // Any position outside 0..2 gets the first page's fragment.
                default:
                    fragment = this.practiceFragment;
            }

            return fragment;
        }
    }
}
