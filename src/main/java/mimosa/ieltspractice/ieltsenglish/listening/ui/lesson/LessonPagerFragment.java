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
import mimosa.ieltspractice.ieltsenglish.listening.binding.FragmentLessonPagerBinding;

/**
 * Tabbed pager over three LessonFragment pages. The start page is taken from PagerFragmentArgs.
 */
public final class LessonPagerFragment extends Fragment {
    private String[] tabNames;
    private FragmentLessonPagerBinding binding;
    private int currentPosition;
    private PagerAdapter pagerAdapter;

    private FragmentLessonPagerBinding getBinding() {
        return binding;
    }

    /**
     * Runs from a posted runnable. It does nothing if the view has already been cleared.
     */
    private final void restorePosition() {
        if (binding == null) {
            return;
        }
        getBinding().viewPager.setCurrentItem(currentPosition);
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

        // A limit of 3 with 3 pages keeps every page alive, so tab switches keep each page's
        // loaded list.
        getBinding().viewPager.setOffscreenPageLimit(3);

        // Swiping is disabled. Pages change only by tapping a tab or through restorePosition.
        getBinding().viewPager.setUserInputEnabled(false);

        TabLayout tabLayout = getBinding().tabLayout;
        ViewPager2 viewPager = getBinding().viewPager;
        new TabLayoutMediator(tabLayout, viewPager, (tab, position) -> LessonPagerFragment.this.configureTab(tab, position)).attach();
    }

    private final void configureTab(TabLayout.Tab tab, int position) {
        String[] names = tabNames;

        // audio_tab must hold at least 3 entries. Fewer throws ArrayIndexOutOfBoundsException.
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
        // fromBundle calls setClassLoader on this bundle, so a null bundle throws
        // NullPointerException.
        Bundle bundle = this.requireArguments();
        PagerFragmentArgs args = PagerFragmentArgs.fromBundle(bundle);
        // Defaults to 0, the first tab, when pagerPosition is absent.
        currentPosition = args.getPagerPosition();

        // setCurrentItem is deferred 150 ms on the pager's queue instead of being called during
        // view creation.
        getBinding().viewPager.postDelayed(() -> LessonPagerFragment.this.restorePosition(), 150L);

    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Tab titles are loaded in onCreate so they are ready before the mediator asks for them.
        String[] stringArray = getResources().getStringArray(R.array.audio_tab);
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
        this.binding = FragmentLessonPagerBinding.inflate(inflater, container, false);
        LinearLayout root = getBinding().getRoot();
        setupViewPager();

        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        this.binding = null;
    }


    /**
     * Position n shows level n + 1. For example, position 0 shows LessonFragment.newInstance(1).
     */
    public static final class PagerAdapter extends FragmentStateAdapter {
        private LessonFragment firstFragment;
        private LessonFragment secondFragment;
        private LessonFragment thirdFragment;

        public PagerAdapter(FragmentActivity fragmentActivity) {
            super(fragmentActivity);
            this.firstFragment = LessonFragment.Companion.newInstance(1);
            this.secondFragment = LessonFragment.Companion.newInstance(2);
            this.thirdFragment = LessonFragment.Companion.newInstance(3);
        }

        public PagerAdapter(Fragment fragment) {
            super(fragment);
            this.firstFragment = LessonFragment.Companion.newInstance(1);
            this.secondFragment = LessonFragment.Companion.newInstance(2);
            this.thirdFragment = LessonFragment.Companion.newInstance(3);
        }


        @Override
        public int getItemCount() {
            // Must match the cases in createFragment and the length of audio_tab.
            return 3;
        }

        @Override
        public Fragment createFragment(int position) {
            Fragment fragment;
            switch (position) {
                case 0:
                    fragment = firstFragment;
                    break;
                case 1:
                    fragment = secondFragment;
                    break;
                case 2:
                    fragment = thirdFragment;
                    break;
                // Any position outside 0..2 gets the level 1 page.
                default:
                    fragment = firstFragment;
            }

            return fragment;
        }
    }
}
