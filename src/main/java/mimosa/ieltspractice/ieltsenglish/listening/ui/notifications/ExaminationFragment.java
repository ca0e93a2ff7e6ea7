/*
 * Shows a tab strip above a ViewPager2 whose pages are test-list fragments. onCreate loads the tab
 * titles from a string array. onCreateView inflates the binding and calls setupTabs, which
 * installs a TabAdapter and links the tabs to the pager with a TabLayoutMediator that labels each
 * tab from those titles. TabAdapter builds a new page fragment for each position and reports two
 * pages. The binding exists only between onCreateView and onDestroyView, so tab setup has to
 * happen inside that window.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.notifications;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.lifecycle.Lifecycle;
import androidx.viewpager2.adapter.FragmentStateAdapter;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.binding.ExaminationBinding;
import mimosa.ieltspractice.ieltsenglish.listening.fragment.AllLessonFragment;
import mimosa.ieltspractice.ieltsenglish.listening.fragment.RecentTestFragment;
import mimosa.ieltspractice.ieltsenglish.listening.fragment.PracticeTestFragment;

public class ExaminationFragment extends Fragment {

    /**
     * View binding for the examination layout. It is non-null only from onCreateView until
     * onDestroyView, where it is released so the fragment keeps no views after its view is gone.
     */
    private ExaminationBinding binding;

    /**
     * Tab labels indexed by page position. The array must hold at least as many entries as
     * getItemCount, or onConfigureTab throws ArrayIndexOutOfBoundsException.
     */
    private String[] tabTitles;

    /**
     * Rebuilt on every setupTabs call, so each new view gets its own adapter.
     */
    TabAdapter tabAdapter;

    /**
     * Reads binding.tablayout and binding.viewpager, so it must run only after the binding has
     * been inflated.
     */
    private void setupTabs() {
        binding.tablayout.setTabGravity(TabLayout.GRAVITY_FILL);
        // Uses the child fragment manager and the view's lifecycle rather than the fragment's own,
        // so the page fragments belong to this fragment and are bound to the current view.
        tabAdapter = new TabAdapter(getChildFragmentManager(), getViewLifecycleOwner().getLifecycle());
        binding.viewpager.setAdapter(tabAdapter);
        // Keeps up to two pages on each side of the current one alive off screen, so with two
        // pages both stay created.
        binding.viewpager.setOffscreenPageLimit(2);

        TabLayoutMediator tabLayoutMediator = new TabLayoutMediator(binding.tablayout, binding.viewpager, new TabLayoutMediator.TabConfigurationStrategy() {
            @Override
            public void onConfigureTab(TabLayout.Tab tab, int position) {
                // The position matches the adapter's page index, so tab 0 gets tabTitles[0] and
                // tab 1 gets tabTitles[1].
                tab.setText(tabTitles[position]);
            }
        });
        // Without attach, the tabs are neither created nor kept in sync with page swipes. It must
        // follow setAdapter, because the mediator needs an adapter when it attaches.
        tabLayoutMediator.attach();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Loaded once per fragment instance, before onCreateView, so setupTabs can read it.
        tabTitles = getResources().getStringArray(R.array.test_tab);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        binding = ExaminationBinding.inflate(inflater, container, false);
        LinearLayout root = binding.getRoot();
        // Runs after inflate so the binding fields exist.
        setupTabs();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        binding = null;
    }

    static class TabAdapter extends FragmentStateAdapter {

        public TabAdapter(@NonNull FragmentActivity fragmentActivity) {
            super(fragmentActivity);
        }

        TabAdapter(@NonNull FragmentManager fragmentManager, @NonNull Lifecycle lifecycle) {
            super(fragmentManager, lifecycle);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            // Position 0 maps to PracticeTestFragment and position 1 to RecentTestFragment. Each
            // call returns a new instance, as FragmentStateAdapter requires.
            switch (position) {
                case 0:
                    return new PracticeTestFragment();
                case 1:
                    return new RecentTestFragment();
                default:
                    return new AllLessonFragment();
            }

        }

        @Override
        public int getItemCount() {
            // Fixed at two pages, which also sets how many tabs the mediator creates.
            return 2;
        }
    }

}
