/*
 * Tests ExaminationFragment's tabbed pager. clickFirstRow switches the ViewPager2 to a page, lays
 * out that page's RecyclerView, taps its first row and returns the intent the tap started. Page 0
 * must start PracticeTestActivity for test index 1. Page 1 lists recent tests from the Remote
 * Config defaults and must start YoutubeOnlyLandscapeActivity, which is then built to check that
 * it stays open with its player view.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.FirebaseApp;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.squareup.picasso.PicassoProvider;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.activity.PracticeTestActivity;
import mimosa.ieltspractice.ieltsenglish.listening.activity.YoutubeOnlyLandscapeActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ExaminationFragmentTest {

    /**
     * Returns the intent the tap started, or null if the tap started nothing.
     */
    private static Intent clickFirstRow(AppCompatActivity host, int page) {
        ViewPager2 pager = host.findViewById(R.id.viewpager);
        // Passing false switches pages without smooth scrolling, and the idle that follows lets
        // the page's fragment be created.
        pager.setCurrentItem(page, false);
        shadowOf(Looper.getMainLooper()).idle();
        // ViewPager2's fragment adapter tags each page fragment as f followed by its item id,
        // which here is the page position.
        RecyclerView list = host.getSupportFragmentManager().findFragmentById(android.R.id.content).getChildFragmentManager().findFragmentByTag("f" + page).requireView().findViewById(R.id.recycler_view);
        list.measure(0, 0);
        // The list gets a 480 by 800 frame so that row 0 has a view holder to click.
        list.layout(0, 0, 480, 800);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        return shadowOf(host).getNextStartedActivity();
    }

    @Test
    public void practiceAndRecentTabsOpenTheirPlayers() {
        // As the app does at start: Remote Config with the defaults from res/xml.
        FirebaseApp.initializeApp(RuntimeEnvironment.getApplication());
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        // Picasso's provider comes from its AAR manifest, which nothing merges here.
        Robolectric.setupContentProvider(PicassoProvider.class);
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new ExaminationFragment()).commitNow();
        shadowOf(Looper.getMainLooper()).idle();

        Intent practice = clickFirstRow(host, 0);
        assertEquals(PracticeTestActivity.class.getName(), practice.getComponent().getClassName());
        // The first practice row asks for test index 1; the default of 0 would mean the extra is
        // missing.
        assertEquals(1, practice.getIntExtra("extra_practice_test_index", 0));

        // The recent tests come from the Remote Config default rc_recent_test_list.
        Intent recent = clickFirstRow(host, 1);
        assertEquals(YoutubeOnlyLandscapeActivity.class.getName(), recent.getComponent().getClassName());
        // The first recent test passes the video id 1 as a string extra.
        assertEquals("1", recent.getStringExtra("YOUTUBE_INPUT_ID_KEY"));

        // The recent-test intent is built into a real activity to check that it starts without
        // finishing and shows its YouTube player view.
        YoutubeOnlyLandscapeActivity player = Robolectric.buildActivity(YoutubeOnlyLandscapeActivity.class, recent).setup().get();
        assertFalse(player.isFinishing());
        assertNotNull(player.findViewById(R.id.youtube_player_view));
    }
}
