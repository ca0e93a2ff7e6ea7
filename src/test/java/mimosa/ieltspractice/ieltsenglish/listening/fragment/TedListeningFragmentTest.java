/*
 * Drives TedListeningFragment against a local HTTP server that plays the talk search API.
 * GlobalApplication.initialized decides which list the fragment shows: set true, it searches the
 * server and fills talkAdapter; left false, it shows the fixed YouTube list from resources. setUp
 * makes AsyncTask run its work on the calling thread and points the static searchUrl at the
 * server. tearDown stops the server and resets the flag. Fragments are shown through show(), and
 * visibility is judged by walking up the view's parents.
 */
package mimosa.ieltspractice.ieltsenglish.listening.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.fragment.app.FragmentActivity;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.activity.YoutubePlayerActivity;
import mimosa.ieltspractice.ieltsenglish.listening.base.GlobalApplication;
import mimosa.ieltspractice.ieltsenglish.listening.model.TalkThumb;
import mimosa.ieltspractice.ieltsenglish.listening.model.YoutubeVideo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class TedListeningFragmentTest {
    private HttpServer server;
    /**
     * Body of the last search request, read by the first test to check its filters.
     */
    private String requestBody;
    /**
     * Written by the test thread and read by the server's handler thread, hence volatile. When
     * true, the server answers with an empty hits list.
     */
    private volatile boolean noHits;

    @Before
    public void setUp() throws Exception {
        // With this executor, a search task runs during the commit and idle below, and no
        // background thread outlives the test.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Port 0 lets the system pick a free port. searchUrl is later built from whichever port
        // was chosen.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/api/search", exchange -> {
            requestBody = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            // The single hit has a duration of 754.5 seconds. The first test expects "12:34" from
            // it: 754 seconds is 12 minutes and 34 seconds, with the fraction dropped.
            byte[] body = (noHits ? "{\"results\":[{\"hits\":[]}]}" : "{\"results\":[{\"hits\":[{\"photos\":[{\"photo_sizes\":[{\"url\":\"\"}]}],"
                    + "\"duration\":\"754.5\",\"speakers\":\"Ken Robinson\",\"slug\":\"do_schools_kill_creativity\","
                    + "\"title\":\"Do schools kill creativity?\"}]}]}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream os = exchange.getResponseBody()) {
                os.write(body);
            }
        });
        server.start();
        // Static, so it also reaches fragments created later in the same test.
        TedListeningFragment.searchUrl = "http://127.0.0.1:" + server.getAddress().getPort() + "/api/search";
    }

    @After
    public void tearDown() {
        server.stop(0);
        // Static state that would otherwise leak into the next test and change which list the
        // fragment shows.
        GlobalApplication.initialized = false;
    }

    // Started but not shown: rows are not laid out, so Picasso fetches no thumbnail from outside.
    private TedListeningFragment show() {
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        TedListeningFragment fragment = new TedListeningFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        return fragment;
    }

    /** Shown unless it or a view around it is hidden. */
    private static boolean visible(View view) {
        // Climbs the parents until one is not a View, which is the root. Any ancestor that is not
        // VISIBLE hides the view.
        for (; view != null; view = view.getParent() instanceof View ? (View) view.getParent() : null) {
            if (view.getVisibility() != View.VISIBLE) return false;
        }
        return true;
    }

    @Test
    public void searchAnswerIsParsedIntoTheList() {
        GlobalApplication.initialized = true;
        TedListeningFragment fragment = show();

        assertEquals(1, fragment.talkAdapter.getCount());
        TalkThumb talk = fragment.talkAdapter.getItem(0);
        assertEquals("Do schools kill creativity?", talk.getTitle());
        assertEquals("Ken Robinson", talk.getDescription());
        assertEquals("12:34", talk.getDuration());
        // The talk link is built from the slug returned by the server, with ?language=en appended.
        assertEquals("https://www.ted.com/talks/do_schools_kill_creativity?language=en", talk.getLink());
        // English (index 27) filters the subtitle language, on page 0
        assertEquals(true, requestBody.contains("subtitle_languages:english") && requestBody.contains("\"page\":0"));
    }

    @Test
    public void offlineTheReloadButtonShowsWithItsPanelOnly() {
        GlobalApplication.initialized = true;
        String url = TedListeningFragment.searchUrl;
        // Nothing answers at this address, and the active network is removed as well, so the first
        // load fails and the reload button shows.
        TedListeningFragment.searchUrl = "http://127.0.0.1:9/api/search";
        shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        TedListeningFragment fragment = show();
        View reload = fragment.getView().findViewById(R.id.noInternetFoundButton);
        assertTrue(visible(reload));

        // The working URL goes back before the click, so the reload reaches the server and fills
        // one row.
        TedListeningFragment.searchUrl = url;
        reload.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, fragment.talkAdapter.getCount());
        // The button must be hidden along with its panel, which is why visible() checks the
        // ancestors too.
        assertFalse(visible(reload));
    }

    @Test
    public void beforeTheDayTheFixedYoutubeListOpensThePlayer() {
        // initialized is left false here, so the fragment builds the fixed list from the two
        // string arrays and hides the red menu and the filter buttons.
        TedListeningFragment fragment = show();
        String[] ids = fragment.getResources().getStringArray(R.array.ted_talk_youtube_id);
        String[] titles = fragment.getResources().getStringArray(R.array.ted_talk_youtube_title);

        ListView list = fragment.getView().findViewById(R.id.listview);
        assertEquals(ids.length, list.getAdapter().getCount());
        assertEquals(View.GONE, fragment.getView().findViewById(R.id.menu_red).getVisibility());
        for (int fab : new int[] {R.id.language_fab, R.id.duration_fab, R.id.topic_fab}) {
            assertFalse(visible(fragment.getView().findViewById(fab)));
        }
        assertEquals(titles[1], ((YoutubeVideo) list.getAdapter().getItem(1)).getTitle());

        // Position 1 is clicked, so the started intent must carry ids[1] under
        // YOUTUBE_INPUT_ID_KEY.
        list.performItemClick(null, 1, 1);
        Intent intent = shadowOf(fragment.requireActivity()).getNextStartedActivity();
        assertEquals(YoutubePlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(ids[1], intent.getStringExtra("YOUTUBE_INPUT_ID_KEY"));

        // Building the player from that intent checks that it accepts the extra without finishing
        // itself.
        YoutubePlayerActivity player = Robolectric.buildActivity(YoutubePlayerActivity.class, intent).setup().get();
        assertFalse(player.isFinishing());
    }

    @Test
    public void leavingBeforeAnEmptyLoadEndsDoesNotCrash() {
        GlobalApplication.initialized = true;
        // The server now returns no hits, so the queued answer is an empty load that arrives after
        // the fragment is gone.
        noHits = true;
        FragmentActivity activity = Robolectric.buildActivity(FragmentActivity.class).create().start().get();
        TedListeningFragment fragment = new TedListeningFragment();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        // The load's answer is still queued when the fragment goes.
        activity.getSupportFragmentManager().beginTransaction().remove(fragment).commitNow();
        shadowOf(Looper.getMainLooper()).idle();
        // The empty answer, delivered to a removed fragment, must leave displayedTalks empty and
        // must not throw.
        assertEquals(0, fragment.displayedTalks.size());
    }
}
