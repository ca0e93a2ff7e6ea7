/*
 * Robolectric tests for the VOA article screen and for the repeat-listening and dictation screens
 * it starts. openArticle builds the activity for the article with key -2 and object id voa-a1,
 * then polls until the first translation line and the play button show. The tests read results
 * from the realtime database through rtdb, and from Room through offMain, because Room rejects the
 * test thread. setUp clears the Room instance, registers the article audio and records every
 * shadow player created; tearDown restores the stubs.data property, signs out and stops the HTTP
 * server, so no test inherits another's state. The download test runs a local HTTP server and
 * points stubs.data at a copy of the sample data rewritten to use that server's port.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.media;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.FileUtils;
import mimosa.ieltspractice.ieltsenglish.listening.activity.AuthUiActivity;
import mimosa.ieltspractice.ieltsenglish.listening.data.MyRoomDatabase;
import mimosa.ieltspractice.ieltsenglish.listening.model.MediaType;
import mimosa.ieltspractice.ieltsenglish.listening.model.VOAMediaThumb;
import mimosa.ieltspractice.ieltsenglish.listening.ui.dictation.VOADictationDetailsActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** The VOA article screen and the repeat-listening and dictation screens opened from it. */
@RunWith(RobolectricTestRunner.class)
public class VOAAudioDetailsActivityTest {
    /**
     * The translation expected for the first sentence, which openArticle waits for.
     */
    private static final String HI_0 = "वैज्ञानिक नींद का अध्ययन कर रहे हैं।";
    /**
     * The translation expected once the highlight reaches the second sentence.
     */
    private static final String HI_1 = "वे कहते हैं कि इससे याददाश्त में मदद मिलती है।";
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Filled by the create listener in setUp; the offline test clears it and reads index 0 to see
     * which source the new activity played.
     */
    private final List<ShadowMediaPlayer> players = new ArrayList<>();
    /**
     * Set only by the download test; tearDown stops it when present.
     */
    private HttpServer server;

    /**
     * Captured once at class load, so tearDown can put the property back and copyData knows which
     * data folder to copy.
     */
    private static final String previousData = System.getProperty("stubs.data");

    @Before
    public void setUp() {
        // Clearing the instance makes each test start with a fresh database, so the watch-history
        // and download counts begin at zero.
        MyRoomDatabase.setInstance(null);
        media("http://127.0.0.1:8000/audio/voa-a1.mp3");
        // Every MediaPlayer the activities create is recorded.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
    }

    @After
    public void tearDown() {
        // The property is cleared or restored so the port-rewritten data folder doesn't leak into
        // later tests.
        if (previousData == null) System.clearProperty("stubs.data"); else System.setProperty("stubs.data", previousData);
        FirebaseAuth.setCurrentUser(null);
        if (server != null) server.stop(0);
    }

    private static void media(String source) {
        // The 62 s duration sets where the article ends, which the first test relies on when it
        // waits for the next article.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(source), new ShadowMediaPlayer.MediaInfo(62000, 0));
    }

    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // The loop runs up to 1000 rounds of 20 ms, about 20 s, idling the main looper before each
        // sleep. The final assert makes a timeout fail the test instead of returning silently.
        for (int i = 0; i < 1000 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** Room refuses the main thread, which is the test thread under Robolectric. */
    private static <T> T offMain(Callable<T> query) throws Exception {
        // get() blocks, so the query result comes back to the caller synchronously.
        return Executors.newSingleThreadExecutor().submit(query).get();
    }

    private static Object rtdb(String path) {
        // The value is read through get().getResult() immediately, with no wait on the task.
        return FirebaseDatabase.getInstance().getReference().child(path).get().getResult().getValue();
    }

    private VOAAudioDetailsActivity openArticle() throws InterruptedException {
        VOAMediaThumb thumb = new VOAMediaThumb();
        // The key is the article's node under voa_audios_real, where its view and like counts
        // live; ObjectId names it under favorites.
        thumb._key = "-2";
        thumb.ObjectId = "voa-a1";
        Intent intent = new Intent(context, VOAAudioDetailsActivity.class).putExtra("VOA_AUDIO_EXTRA_KEY", thumb);
        VOAAudioDetailsActivity activity = Robolectric.buildActivity(VOAAudioDetailsActivity.class, intent).setup().get();
        TextView trans = activity.findViewById(R.id.trans_tv);
        // The condition requires both the first translation line and a visible play button, so
        // playback is ready before the test continues.
        waitFor(() -> HI_0.contentEquals(trans.getText()) && activity.findViewById(R.id.play_pause_btn).getVisibility() == View.VISIBLE);
        // One more second of looper time lets the first highlight call run; the first test checks
        // it at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
        return activity;
    }

    private static String lastUrl(Activity activity) {
        return shadowOf((WebView) activity.findViewById(R.id.webView)).getLastLoadedUrl();
    }

    @Test
    public void articlePlaysWithHighlightAndTranslationAndIsRecorded() throws Exception {
        VOAAudioDetailsActivity activity = openArticle();
        // hil0 is the element id of the first sentence's highlight.
        assertTrue(lastUrl(activity).contains("'hil0'"));
        // Opening the article raises its view count to 11 in the database.
        assertEquals(11L, ((Number) rtdb("voa_audios_real/-2/viewCount")).longValue());

        // After another 3.6 s of playback, the highlight and the translation both move to the
        // second sentence.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3600));
        assertTrue(lastUrl(activity).contains("scrollToElementIdIfInvisible('hil1'"));
        assertEquals(HI_1, ((TextView) activity.findViewById(R.id.trans_tv)).getText().toString());

        // The history row is written off the main thread, so the test polls until exactly one
        // VOA_AUDIO entry exists.
        waitFor(() -> {
            try {
                return offMain(() -> MyRoomDatabase.getInstance(context).getWatchHistoryDao()
                        .getByType(MediaType.VOA_AUDIO.getCode()).size()) == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });

        // The user signs in first because, signed out, the like button opens AuthUiActivity
        // instead, as the repeat-listening test shows. Signed in, a tap writes the favourite flag
        // and raises likeCount to 3.
        FirebaseAuth.setCurrentUser(new FirebaseUser("u1", "a@b.c", "A", null, null, "password", true));
        activity.findViewById(R.id.like_bt).performClick();
        assertEquals(Boolean.TRUE, rtdb("favorites/voa_au/u1/voa-a1"));
        assertEquals(3L, ((Number) rtdb("voa_audios_real/-2/likeCount")).longValue());

        // At the end (62 s) and a 3 s pause, the next key (-2 + 1) opens in place of this article.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(62));
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The next article keeps the key arithmetic from the comment above and has ObjectId
        // voa-a2.
        assertEquals("voa-a2", ((VOAMediaThumb) next.getParcelableExtra("VOA_AUDIO_EXTRA_KEY")).ObjectId);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void downloadsForOfflineAndPlaysFromTheFiles() throws Exception {
        byte[] audio = "ID3 audio bytes".getBytes(UTF_8);
        // Port 0 lets the system pick a free port, which is read back below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // Paths ending in .mp3 get the known audio bytes, which are compared with the saved
            // file later; every other path gets three bytes.
            byte[] body = exchange.getRequestURI().getPath().endsWith(".mp3") ? audio : new byte[] {1, 2, 3};
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // From here on the activity reads its data from a copy whose media addresses point at this
        // server, so the download requests reach it.
        System.setProperty("stubs.data", copyData(server.getAddress().getPort()).getPath());
        // The article audio now has the server's address, so that address needs its own media
        // info.
        media("http://127.0.0.1:" + server.getAddress().getPort() + "/audio/voa-a1.mp3");

        VOAAudioDetailsActivity activity = openArticle();
        activity.findViewById(R.id.setting_button).performClick();
        // The download button lives in the dialog that the settings button opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.download_bt).performClick();
        waitFor(() -> {
            try {
                // The download is done once Room holds exactly one downloaded row for key -2.
                return offMain(() -> MyRoomDatabase.getInstance(context).getWatchDownloadedDao().countByRtId("-2")) == 1;
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        });
        File audioFile = new File(FileUtils.getDownloadFolder(context, "-2"), "downloaded_voa_audio.mp3");
        // The saved file must hold exactly the bytes the server sent for the .mp3 path.
        assertArrayEquals(audio, Files.readAllBytes(audioFile.toPath()));
        activity.finish();

        // The local file path gets media info, and the list is cleared, so players.get(0) is the
        // player of the reopened article.
        media(audioFile.getAbsolutePath());
        players.clear();
        VOAAudioDetailsActivity offline = openArticle();
        // Once the article is downloaded, the new activity plays from the local file, starts
        // playback, and offers the delete button in its settings sheet.
        assertEquals(DataSource.toDataSource(audioFile.getAbsolutePath()), players.get(0).getDataSource());
        assertEquals(ShadowMediaPlayer.State.STARTED, players.get(0).getState());
        offline.findViewById(R.id.setting_button).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals(View.VISIBLE, sheet.findViewById(R.id.delete_offline_bt).getVisibility());
    }

    /** stubs/data with the sample media addresses moved to the test server's port. */
    private static File copyData(int port) throws IOException {
        // The copy is taken from the folder stubs.data named before the tests ran, or from
        // stubs/data relative to the working directory.
        Path src = Paths.get(previousData != null ? previousData : "stubs/data");
        Path dst = Files.createTempDirectory("voa-data");
        try (Stream<Path> paths = Files.walk(src)) {
            for (Path p : (Iterable<Path>) paths::iterator) {
                // Each source path is mapped to the same relative path under the temp folder, so
                // the directory layout is kept.
                Path target = dst.resolve(src.relativize(p).toString());
                if (Files.isDirectory(p)) {
                    Files.createDirectories(target);
                } else {
                    String text = new String(Files.readAllBytes(p), UTF_8);
                    Files.write(target, text.replace("127.0.0.1:8000", "127.0.0.1:" + port).getBytes(UTF_8));
                }
            }
        }
        return dst.toFile();
    }

    @Test
    public void repeatListeningAndDictationStepThroughSentences() throws Exception {
        // The year/month folder is built from a fixed timestamp in the default locale, so the URL
        // below comes out the same on every run.
        String day = new SimpleDateFormat("yyyy/MM", Locale.getDefault()).format(new Date(1700000000000L));
        // The text file URL, built from the Remote Config value and that folder, gets media info
        // so the shadow player accepts it as a data source.
        media("https://raw.githubusercontent.com/" + FirebaseRemoteConfig.getInstance()
                .getString("marketing_voa_events_name_1") + "/" + day + "/voa-a1.txt");
        VOAAudioDetailsActivity activity = openArticle();
        activity.findViewById(R.id.like_bt).performClick();
        // While signed out, the like button sends the user to AuthUiActivity.
        assertEquals(AuthUiActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        activity.findViewById(R.id.fab_menu_repeat_mode).performClick();
        Intent repeatIntent = shadowOf(activity).getNextStartedActivity();
        // Robolectric records a started intent but doesn't launch it, so the repeat screen is
        // built by hand from that intent.
        RepeatListeningActivity repeat = Robolectric.buildActivity(RepeatListeningActivity.class, repeatIntent).setup().get();
        TextView status = repeat.findViewById(R.id.statusTextView);
        // The status shows the sentence number out of the two sentences once 1.1 s of looper time
        // has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertTrue(status.getText().toString().startsWith("#1 / 2"));
        repeat.findViewById(R.id.next_btn_iv).performClick();
        assertTrue(status.getText().toString().startsWith("#2 / 2"));
        // Clicking list position 0 jumps back to the first sentence, whatever the current one is.
        repeat.onItemClick(null, new View(repeat), 0, 0);
        assertTrue(status.getText().toString().startsWith("#1 / 2"));

        activity.findViewById(R.id.fab_menu_dictation_mode).performClick();
        Intent dictationIntent = shadowOf(activity).getNextStartedActivity();
        VOADictationDetailsActivity dictation =
                Robolectric.buildActivity(VOADictationDetailsActivity.class, dictationIntent).setup().get();
        // The dictation WebView is the first child of the container with id webview.
        WebView page = (WebView) ((ViewGroup) dictation.findViewById(R.id.webview)).getChildAt(0);
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Scientists are studying sleep."));
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains(HI_0));
        // The action bar title tracks the sentence as index / total; next_season and prev_season
        // step it and reload the page with that sentence.
        assertEquals("1 / 2", dictation.getSupportActionBar().getTitle().toString());
        dictation.onOptionsItemSelected(new RoboMenuItem(R.id.next_season));
        assertEquals("2 / 2", dictation.getSupportActionBar().getTitle().toString());
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("They say it helps memory."));
        dictation.onOptionsItemSelected(new RoboMenuItem(R.id.prev_season));
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("Scientists are studying sleep."));
    }

    @Test
    public void dictationNextOnTheLastSentenceStaysThere() throws Exception {
        String day = new SimpleDateFormat("yyyy/MM", Locale.getDefault()).format(new Date(1700000000000L));
        media("https://raw.githubusercontent.com/" + FirebaseRemoteConfig.getInstance()
                .getString("marketing_voa_events_name_1") + "/" + day + "/voa-a1.txt");
        VOAMediaThumb thumb = new VOAMediaThumb();
        thumb._key = "-2";
        thumb.ObjectId = "voa-a1";
        Intent intent = new Intent(context, VOADictationDetailsActivity.class).putExtra("VOA_DICTATION_AUDIO_EXTRA_KEY", thumb);
        VOADictationDetailsActivity dictation = Robolectric.buildActivity(VOADictationDetailsActivity.class, intent).setup().get();
        WebView page = (WebView) ((ViewGroup) dictation.findViewById(R.id.webview)).getChildAt(0);
        waitFor(() -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        // Two steps forward from sentence 1 of 2 leave the title at 2 / 2, and the play button
        // doesn't change it.
        dictation.onOptionsItemSelected(new RoboMenuItem(R.id.next_season));
        dictation.onOptionsItemSelected(new RoboMenuItem(R.id.next_season));
        dictation.findViewById(R.id.play_pause_btn).performClick();
        assertEquals("2 / 2", dictation.getSupportActionBar().getTitle().toString());
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("They say it helps memory."));
    }

    @Test
    public void repeatPreviousStepsBackOneSentence() throws Exception {
        String day = new SimpleDateFormat("yyyy/MM", Locale.getDefault()).format(new Date(1700000000000L));
        media("https://raw.githubusercontent.com/" + FirebaseRemoteConfig.getInstance()
                .getString("marketing_voa_events_name_1") + "/" + day + "/voa-a1.txt");
        VOAAudioDetailsActivity activity = openArticle();
        activity.findViewById(R.id.fab_menu_repeat_mode).performClick();
        RepeatListeningActivity repeat = Robolectric.buildActivity(RepeatListeningActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        TextView status = repeat.findViewById(R.id.statusTextView);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        repeat.findViewById(R.id.next_btn_iv).performClick();
        assertTrue(status.getText().toString().startsWith("#2 / 2"));
        // prev_btn_iv takes the repeat screen from sentence 2 back to 1.
        repeat.findViewById(R.id.prev_btn_iv).performClick();
        assertTrue(status.getText().toString().startsWith("#1 / 2"));
    }

    @Test
    public void reopenedFavouriteKeepsItsLikeCountAndATapStillCounts() throws Exception {
        FirebaseAuth.setCurrentUser(new FirebaseUser("u1", "a@b.c", "A", null, null, "password", true));
        // The favourite is marked before the article opens, so the screen must show it as already
        // liked.
        FirebaseDatabase.getInstance().getReference().child("favorites/voa_au/u1/voa-a1").setValue(true);
        VOAAudioDetailsActivity activity = openArticle();
        CheckBox like = activity.findViewById(R.id.like_bt);
        assertTrue(like.isChecked());
        // Opening an article already in favourites leaves likeCount at 2; the first test's tap on
        // an unliked article raised it to 3.
        assertEquals(2L, ((Number) rtdb("voa_audios_real/-2/likeCount")).longValue());

        like.performClick();
        // Unliking writes false, not a removal, and lowers likeCount from 2 to 1.
        assertEquals(Boolean.FALSE, rtdb("favorites/voa_au/u1/voa-a1"));
        assertEquals(1L, ((Number) rtdb("voa_audios_real/-2/likeCount")).longValue());
    }
}
