package mimosa.ieltspractice.ieltsenglish.listening.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.AppLaunch;
import mimosa.ieltspractice.ieltsenglish.listening.activity.TipsWebViewActivity;
import mimosa.ieltspractice.ieltsenglish.listening.activity.TodayVocaWebViewActivity;
import mimosa.ieltspractice.ieltsenglish.listening.data.MyRoomDatabase;
import mimosa.ieltspractice.ieltsenglish.listening.model.WatchDownloaded;
import mimosa.ieltspractice.ieltsenglish.listening.model.WatchHistory;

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
        int day = org.joda.time.LocalDate.now().getDayOfYear();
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
        assertTrue(opened.getBooleanExtra("FINISH_AFTER_SIGN_IN_KEY", false));
        assertEquals("Please log in to see History!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void countsShowWhatRoomHolds() throws Exception {
        MyRoomDatabase db = MyRoomDatabase.Companion.getInstance(RuntimeEnvironment.getApplication());
        ExecutorService io = Executors.newSingleThreadExecutor();
        int[] counts;
        try {
            counts = io.submit(() -> {
                db.getResultDao().insert(new WatchHistory(1, 1L, "t", "d", "rt1", "u1", "", "{}"));
                db.getAnswerDao().insert(new WatchDownloaded(1, 1L, "t", "d", "rt1", "u1", "", "{}", "", "", "", ""));
                db.getAnswerDao().insert(new WatchDownloaded(1, 2L, "t2", "d", "rt2", "u2", "", "{}", "", "", "", ""));
                return new int[]{db.getResultDao().count(), db.getAnswerDao().count()};
            }).get();
        } finally {
            io.shutdown();
        }
        Activity activity = AppLaunch.start(null);
        TextView history = activity.findViewById(R.id.my_history_bt);
        TextView downloads = activity.findViewById(R.id.my_downloads_bt);
        assertTrue(AppLaunch.await(() -> history.getText().toString().startsWith("History (")));
        assertEquals("History (" + counts[0] + ")", history.getText().toString());
        assertEquals("Downloads (" + counts[1] + ")", downloads.getText().toString());
    }
}
