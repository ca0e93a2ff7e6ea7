/*
 * Fills Room with watch history and download rows, and Firebase with favourite keys, then opens
 * the history, favourites and downloads screens. Each test selects a pager tab through list(),
 * which idles the main looper until that tab's RecyclerView shows the expected number of laid-out
 * rows. The tests then read a row title or click a row and check which player activity was
 * started. Rows are written through offMain because Room will not run on the main thread. setUp
 * registers Picasso and inserts the same four history rows before every test.
 */
package mimosa.ieltspractice.ieltsenglish.listening.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.base.GlobalApplication;
import mimosa.ieltspractice.ieltsenglish.listening.data.MyRoomDatabase;
import mimosa.ieltspractice.ieltsenglish.listening.model.MediaType;
import mimosa.ieltspractice.ieltsenglish.listening.model.WatchDownloaded;
import mimosa.ieltspractice.ieltsenglish.listening.model.WatchHistory;
import mimosa.ieltspractice.ieltsenglish.listening.ui.media.PlayerActivity;
import mimosa.ieltspractice.ieltsenglish.listening.ui.media.VOAAudioDetailsActivity;

/** History, favourites and downloads list what Room and the favourites hold, and rows open their players. */
@RunWith(RobolectricTestRunner.class)
public class WatchListsTest {
    /**
     * Thumbnail URL shared by every inserted row. No test checks it.
     */
    private static final String IMG = "http://127.0.0.1:9/p.jpg";
    /**
     * The application's shared Room database, the same instance the screens read from.
     */
    private MyRoomDatabase db;

    /** Room refuses the main thread. */
    private static void offMain(Runnable work) throws InterruptedException {
        // join blocks until the work finishes, so the rows exist before any screen is built.
        Thread thread = new Thread(work);
        thread.start();
        thread.join();
    }

    @Before
    public void setUp() throws InterruptedException {
        // Picasso gets its Context from this content provider, so the provider must be set up
        // before any row binds an image.
        Robolectric.setupContentProvider(PicassoProvider.class);
        db = GlobalApplication.getInstance().database;
        offMain(() -> insertHistory());
    }

    /**
     * Two VOA audio rows at 2000 and 1000, one VOA video row and one TED row. The history test
     * expects "Audio A" (2000) as the first audio row. The favourites tests pick rows by their
     * object keys obj-b and obj-v.
     */
    private void insertHistory() {
        db.getWatchHistoryDao().insert(new WatchHistory(MediaType.VOA_AUDIO.getCode(), 2000, "Audio A", "", "k-a", "obj-a", IMG, ""));
        db.getWatchHistoryDao().insert(new WatchHistory(MediaType.VOA_AUDIO.getCode(), 1000, "Audio B", "", "k-b", "obj-b", IMG, ""));
        db.getWatchHistoryDao().insert(new WatchHistory(MediaType.VOA_VIDEO.getCode(), 1000, "Video V", "", "k-v", "obj-v", IMG, ""));
        db.getWatchHistoryDao().insert(new WatchHistory(MediaType.TED_VIDEO.getCode(), 1000, "Talk T", "Speaker", "https://ted/t", "https://ted/t", IMG, ""));
    }

    /** The list of page position, once its rows have loaded (they load off the main thread). */
    private static RecyclerView list(AppCompatActivity activity, int position, int rows) throws InterruptedException {
        ((ViewPager2) activity.findViewById(R.id.viewpager)).setCurrentItem(position, false);
        // Polls at most 200 rounds with a 10 ms sleep each, about two seconds. Each round idles
        // the main looper so that posted results are delivered.
        RecyclerView list = null;
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // ViewPager2's FragmentStateAdapter tags each page "f" plus its item id, which is the
            // position unless the adapter overrides it.
            androidx.fragment.app.Fragment page = activity.getSupportFragmentManager().findFragmentByTag("f" + position);
            list = page == null || page.getView() == null ? null : page.getView().findViewById(R.id.recycler_view);
            // The adapter count alone is not enough. The child count must match too, which means
            // the rows have been laid out and getChildAt can reach them.
            if (list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == rows && list.getChildCount() == rows) break;
            Thread.sleep(10);
        }
        // Fails the test when the expected row count never appeared within the polling window.
        assertEquals(rows, list.getChildCount());
        return list;
    }

    private static String title(RecyclerView list, int row) {
        return ((TextView) list.getChildAt(row).findViewById(R.id.item_title)).getText().toString();
    }

    private static String clickOpens(AppCompatActivity activity, RecyclerView list, int row) {
        list.getChildAt(row).performClick();
        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // its own started activity.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void historyTabsListRowsAndOpenPlayers() throws Exception {
        WatchHistoryActivity activity = Robolectric.buildActivity(WatchHistoryActivity.class).setup().get();
        RecyclerView audio = list(activity, 0, 2);
        assertEquals("Audio A", title(audio, 0));
        assertEquals(VOAAudioDetailsActivity.class.getName(), clickOpens(activity, audio, 1));
        assertEquals(PlayerActivity.class.getName(), clickOpens(activity, list(activity, 1, 1), 0));
        RecyclerView ted = list(activity, 2, 1);
        assertEquals("Talk T", title(ted, 0));
        assertEquals(TedListeningActivity.class.getName(), clickOpens(activity, ted, 0));
    }

    @Test
    public void favouritesAreHistoryRowsWithFavouriteKeys() throws Exception {
        FirebaseAuth.setCurrentUser(new FirebaseUser("u9", "e@example.com", "E", null, null, "google.com", true));
        FirebaseDatabase.getInstance().getReference().child("favorites/voa_au/u9/obj-b").setValue(true);
        FirebaseDatabase.getInstance().getReference().child("favorites/voa_au/u9/obj-missing").setValue(true);
        FirebaseDatabase.getInstance().getReference().child("favorites/voa_vi/u9/obj-v").setValue(true);
        WatchFavoriteActivity activity = Robolectric.buildActivity(WatchFavoriteActivity.class).setup().get();
        RecyclerView audio = list(activity, 0, 1);
        assertEquals("Audio B", title(audio, 0));
        assertEquals(VOAAudioDetailsActivity.class.getName(), clickOpens(activity, audio, 0));
        assertEquals(PlayerActivity.class.getName(), clickOpens(activity, list(activity, 1, 1), 0));
    }

    @Test
    public void favouritesKeepTheirTabsWhenTheScreenIsRecreated() throws Exception {
        FirebaseAuth.setCurrentUser(new FirebaseUser("u9", "e@example.com", "E", null, null, "google.com", true));
        FirebaseDatabase.getInstance().getReference().child("favorites/voa_au/u9/obj-b").setValue(true);
        FirebaseDatabase.getInstance().getReference().child("favorites/voa_vi/u9/obj-v").setValue(true);
        ActivityController<WatchFavoriteActivity> controller = Robolectric.buildActivity(WatchFavoriteActivity.class).setup();
        list(controller.get(), 1, 1);
        // As on a rotation: the pages are rebuilt by the fragment manager.
        controller.recreate();
        assertEquals("Video V", title(list(controller.get(), 1, 1), 0));
    }

    @Test
    public void downloadsListAudioRowsAndOpenThePlayer() throws Exception {
        offMain(() -> db.getWatchDownloadedDao().insert(new WatchDownloaded(MediaType.VOA_AUDIO.getCode(), 1000,
                "Saved S", "", "k-s", "obj-s", IMG, "{}", "/d", null, null, "/d/a.mp3")));
        WatchDownloadActivity activity = Robolectric.buildActivity(WatchDownloadActivity.class).setup().get();
        RecyclerView audio = list(activity, 0, 1);
        assertEquals("Saved S", title(audio, 0));
        assertEquals(VOAAudioDetailsActivity.class.getName(), clickOpens(activity, audio, 0));
    }
}
