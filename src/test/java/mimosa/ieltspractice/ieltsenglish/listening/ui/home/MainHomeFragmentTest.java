/*
 * Starts the launcher on its home tab with AppLaunch.start and presses the home page's cards and
 * buttons. Each test checks one of these: the next activity intent Robolectric recorded and its
 * extras, the navigation destination reached, the latest toast, or the labels on the history and
 * downloads buttons. Members-only buttons are checked against the sign-in state and the premium
 * flag. With no user, history asks for sign-in even when premium is set, and a signed-in user
 * reaches favourites only while premium. The counts on the labels are compared with what Room
 * itself returns.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.time.Duration;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.AppLaunch;
import mimosa.ieltspractice.ieltsenglish.listening.activity.TipsWebViewActivity;
import mimosa.ieltspractice.ieltsenglish.listening.activity.TodayVocaWebViewActivity;
import mimosa.ieltspractice.ieltsenglish.listening.activity.WatchFavoriteActivity;
import mimosa.ieltspractice.ieltsenglish.listening.data.MyRoomDatabase;
import mimosa.ieltspractice.ieltsenglish.listening.model.WatchDownloaded;
import mimosa.ieltspractice.ieltsenglish.listening.model.WatchHistory;
import mimosa.ieltspractice.ieltsenglish.listening.ui.media.SectionAudioDetailsActivity;
import mimosa.ieltspractice.ieltsenglish.listening.util.DateFormatter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The home page's buttons, on the launcher's home tab. */
@RunWith(RobolectricTestRunner.class)
public class MainHomeFragmentTest {

    @Test
    public void tipCardOpensItsTipPage() {
        Activity activity = AppLaunch.start(null);
        RecyclerView tips = activity.findViewById(R.id.listening_tips_rv);
        // Position 0 is the first tip card. Its index travels as extra_tips_index, and the default
        // of -1 makes a missing extra fail.
        tips.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(TipsWebViewActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(0, opened.getIntExtra("extra_tips_index", -1));
    }

    @Test
    public void todayWordsOpenTodaysVocabularyPage() {
        Activity activity = AppLaunch.start(null);
        activity.findViewById(R.id.todaywords).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(TodayVocaWebViewActivity.class.getName(), opened.getComponent().getClassName());
        // The expected file name follows the day of the year, so day 45, for example, gives
        // voca_day_45.html.
        int day = org.joda.time.LocalDate.now().getDayOfYear();
        // After day 333 the file name is not checked.
        if (day <= 333) {
            assertEquals("voca_day_" + day + ".html", opened.getStringExtra("EXTRA_TODAY_VOCA_FILE"));
        }
    }

    @Test
    public void historyRefusesAGuest() {
        Context context = RuntimeEnvironment.getApplication();
        // Premium alone does not pass: the user must be signed in first.
        context.getSharedPreferences("TED_PREFERENCES", Context.MODE_PRIVATE).edit().putBoolean("premium_key", true).commit();
        Activity activity = AppLaunch.start(null);
        activity.findViewById(R.id.my_history_bt).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("mimosa.ieltspractice.ieltsenglish.listening.activity.AuthUiActivity", opened.getComponent().getClassName());
        // The sign-in screen is told to finish once the user has signed in.
        assertTrue(opened.getBooleanExtra("FINISH_AFTER_SIGN_IN_KEY", false));
        assertEquals("Please log in to see History!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void countsShowWhatRoomHolds() throws Exception {
        MyRoomDatabase db = MyRoomDatabase.Companion.getInstance(RuntimeEnvironment.getApplication());
        // Room refuses queries on the main thread by default. The inserts and counts therefore run
        // on their own thread, and get() waits for them.
        ExecutorService io = Executors.newSingleThreadExecutor();
        int[] counts;
        try {
            counts = io.submit(() -> {
                db.getWatchHistoryDao().insert(new WatchHistory(1, 1L, "t", "d", "rt1", "u1", "", "{}"));
                db.getWatchDownloadedDao().insert(new WatchDownloaded(1, 1L, "t", "d", "rt1", "u1", "", "{}", "", "", "", ""));
                db.getWatchDownloadedDao().insert(new WatchDownloaded(1, 2L, "t2", "d", "rt2", "u2", "", "{}", "", "", "", ""));
                // The expected labels use the counts Room returns, whatever rows the database
                // already held.
                return new int[]{db.getWatchHistoryDao().count(), db.getWatchDownloadedDao().count()};
            }).get();
        } finally {
            // Stops the executor's thread even when a DAO call throws.
            io.shutdown();
        }
        Activity activity = AppLaunch.start(null);
        TextView history = activity.findViewById(R.id.my_history_bt);
        TextView downloads = activity.findViewById(R.id.my_downloads_bt);
        // The labels are filled in after start-up, so this waits until the history label shows its
        // count before comparing.
        assertTrue(AppLaunch.await(() -> history.getText().toString().startsWith("History (")));
        assertEquals("History (" + counts[0] + ")", history.getText().toString());
        assertEquals("Downloads (" + counts[1] + ")", downloads.getText().toString());
    }

    @Test
    public void cardsAndButtonsNavigateByTheirActions() {
        Activity activity = AppLaunch.start(null);
        // Destinations are checked on the bottom navigation's NavController, and the pager is read
        // from its host's primary navigation fragment.
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment_activity_main_bottom_navi);
        Fragment host = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_main_bottom_navi);
        // Card i must open the lesson pager on page i: beginner on 0, intermediate on 1, advanced
        // on 2.
        int[] cards = {R.id.lesson_beginner_card, R.id.lesson_inter_card, R.id.lesson_advance_card};
        for (int i = 0; i < cards.length; i++) {
            activity.findViewById(cards[i]).performClick();
            // the pager turns to pagerPosition 150 ms after its view is made
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
            assertEquals(R.id.navigation_lesson_pager, nav.getCurrentDestination().getId());
            Fragment pager = host.getChildFragmentManager().getPrimaryNavigationFragment();
            assertEquals(i, ((ViewPager2) pager.requireView().findViewById(R.id.viewpager)).getCurrentItem());
            // Returns to home and drains the looper, so the next card is found on the home screen.
            nav.popBackStack();
            shadowOf(Looper.getMainLooper()).idle();
        }
        activity.findViewById(R.id.lesson_more_btn).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.navigation_lesson_more_pager, nav.getCurrentDestination().getId());
        nav.popBackStack();
        shadowOf(Looper.getMainLooper()).idle();
        activity.findViewById(R.id.new_dictation_game).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.navigation_dictation, nav.getCurrentDestination().getId());
        nav.popBackStack();
        shadowOf(Looper.getMainLooper()).idle();

        activity.findViewById(R.id.today_listening_section3).performClick();
        Intent section = shadowOf(activity).getNextStartedActivity();
        assertEquals(SectionAudioDetailsActivity.class.getName(), section.getComponent().getClassName());
        // The section number travels as an int extra, and the default of 0 makes a missing extra
        // fail.
        assertEquals(3, section.getIntExtra("SECTION_IELTS_AUDIO_EXTRA_KEY", 0));
    }

    @Test
    public void favouritesRefuseASignedInUserWhoIsNotPremium() {
        Context context = RuntimeEnvironment.getApplication();
        // Signs in a Google user; the finally block clears it so later tests start with no user.
        FirebaseAuth.setCurrentUser(new FirebaseUser("u7", "f@example.com", "F", null, null, "google.com", true));
        try {
            Activity activity = AppLaunch.start(null);
            // The premium flag changes after launch, so the button must read it at the time of the
            // click.
            DateFormatter.setPremiumMember(false, context);
            activity.findViewById(R.id.my_favorite_bt).performClick();
            // A refused click starts no activity at all.
            assertNull(shadowOf(activity).getNextStartedActivity());
            assertEquals("Please upgraded to Plus+ to use this features", ShadowToast.getTextOfLatestToast());

            DateFormatter.setPremiumMember(true, context);
            activity.findViewById(R.id.my_favorite_bt).performClick();
            assertEquals(WatchFavoriteActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        } finally {
            FirebaseAuth.setCurrentUser(null);
        }
    }
}
