/*
 * Checks navigation from the main screen: AppLaunch starts the app, a tap on the advanced lesson
 * card opens LessonPagerFragment in the bottom navigation host, and its pager then settles on tab
 * index 2.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.lesson;


import android.app.Activity;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.viewpager2.widget.ViewPager2;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.AppLaunch;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LessonPagerFragmentTest {

    @Test
    public void advancedCardOpensTheLessonPagerOnItsTab() throws Exception {
        Activity activity = AppLaunch.start(null);
        activity.findViewById(R.id.lesson_advance_card).performClick();
        Fragment host = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main_bottom_navi);
        // Navigation completes on the main looper, so the test polls until the pager fragment is
        // the host's shown destination.
        LessonScreens.waitUntil(() -> host.getChildFragmentManager().getPrimaryNavigationFragment() instanceof LessonPagerFragment);
        ViewPager2 pager = host.getChildFragmentManager().getPrimaryNavigationFragment().requireView().findViewById(R.id.viewpager);
        // The pager moves to the chosen tab shortly after it opens.
        LessonScreens.waitUntil(() -> pager.getCurrentItem() == 2);
    }
}
