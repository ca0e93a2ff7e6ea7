/*
 * Runs LessonDetailLegacyActivity against a local HTTP server that serves lesson audio under
 * /level/ and a fixed translation reply. System properties point the asset CDN URL and the
 * translate key at that server. Lessons are opened by level through open, which runs the whole
 * start-up and drains the main looper. AsyncTask work runs at once on the caller, so downloads are
 * finished when open returns. The tests check the stored download path and the request log, the
 * playback speed and the notification on leaving, the seek bar set from the duration, and a
 * long-press translation.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;
import android.text.Selection;
import android.text.Spannable;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.HttpsRoute;
import mimosa.ieltspractice.ieltsenglish.listening.activity.ConfigTranslateActivity;
import mimosa.ieltspractice.ieltsenglish.listening.data.LessonDatabase;
import mimosa.ieltspractice.ieltsenglish.listening.util.NotificationHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class LessonDetailLegacyActivityTest {
    /**
     * These are the bytes every audio request receives, and each downloaded file must equal them.
     */
    private static final byte[] AUDIO = "ID3 lesson audio".getBytes(StandardCharsets.UTF_8);
    /**
     * The server thread writes this and the test thread reads it, hence static and volatile.
     */
    private static volatile String translateUrl;
    private HttpServer server;
    /**
     * Holds the paths of audio requests in arrival order; server threads append to it while the
     * test reads it.
     */
    private final List<String> audioRequests = new CopyOnWriteArrayList<>();
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() throws Exception {
        // Port 0 lets the system choose a free port, and the real port is read back for the URLs
        // below.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/level/", exchange -> {
            audioRequests.add(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, AUDIO.length);
            exchange.getResponseBody().write(AUDIO);
            exchange.close();
        });
        server.createContext("/translation.googleapis.com/language/translate/v2", exchange -> {
            translateUrl = "https:/" + exchange.getRequestURI();
            byte[] body = "{\"data\":{\"translations\":[{\"translatedText\":\"parapluie\"}]}}".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        // Asset URLs are built on this base, so audio requests reach the /level/ handler.
        System.setProperty("security.getAssetCDNURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        System.setProperty("security.getTranslateAPIkey", "test-key");
        // AsyncTask bodies run on the calling thread, so a download is finished before the next
        // line runs.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @After
    public void tearDown() {
        // Frees the port; a delay of 0 means stop does not wait for exchanges still in progress.
        server.stop(0);
    }

    private ActivityController<LessonDetailLegacyActivity> open(int levelId) {
        Intent intent = new Intent(app, LessonDetailLegacyActivity.class).putExtra("extra_lesson_level", levelId);
        ActivityController<LessonDetailLegacyActivity> lesson = Robolectric.buildActivity(LessonDetailLegacyActivity.class, intent).setup();
        // Drains the tasks posted during start-up, such as results delivered to the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        return lesson;
    }

    @Test
    public void eachLessonDownloadsItsOwnAudioOnceAndStoresItsPath() throws Exception {
        // LessonDatabase's instance outlives a test: levels 3 and 4 are downloaded here only.
        open(3);
        open(4);
        // Level 3 stores 2_1.mp3 and level 4 stores 3_1.mp3 in the app's files directory, fetched
        // from /level/2/ and /level/3/ respectively.
        String path = new File(app.getFilesDir(), "2_1.mp3").getPath();
        assertEquals(path, LessonDatabase.getInstance(app).getLevelById(3).getProgress());
        assertEquals(new File(app.getFilesDir(), "3_1.mp3").getPath(), LessonDatabase.getInstance(app).getLevelById(4).getProgress());
        assertTrue(Arrays.equals(AUDIO, Files.readAllBytes(new File(path).toPath())));

        // Reopening level 3 must use the stored file, so the request log still holds only the two
        // first downloads.
        open(3);
        assertEquals(Arrays.asList("/level/2/2_1.mp3", "/level/3/3_1.mp3"), audioRequests);
    }

    @Test
    public void playingLessonKeepsPlayingAt125xAndNotifiesWhenLeft() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        // As on a device, a resource that is no image decodes to null (Robolectric's default fakes a bitmap).
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        ActivityController<LessonDetailLegacyActivity> lesson = open(2);
        LessonDetailLegacyActivity activity = lesson.get();
        // One second lets preparation and the start of playback run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.playSpeedTv).performClick();
        ListView speeds = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Picks item 3 of the speed dialog. Its label 1.25x must then show on the speed button,
        // and playback must continue after the change.
        speeds.performItemClick(speeds.getAdapter().getView(3, null, speeds), 3, 3);
        assertEquals("1.25x", ((TextView) activity.findViewById(R.id.playSpeedTv)).getText().toString());
        assertTrue(activity.audioPlayer.isPlaying());

        activity.findViewById(R.id.take_quiz_fab).performClick();
        // Pausing after the quiz button leaves the lesson, and a notification with
        // NotificationHelper.notificationId must then be posted.
        lesson.pause();
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertNotNull(shadowOf(notifications).getNotification(NotificationHelper.notificationId));
    }

    @Test
    public void playPressedRightAfterPrepareStillSetsTheSeekBarToTheDuration() {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));
        LessonDetailLegacyActivity activity = open(3).get();
        // Play is pressed before the looper has run, so preparation may not have reported yet.
        // Once the second has passed, the seek bar must still have 60000 as its maximum and the
        // duration must read 01:00.
        activity.findViewById(R.id.play_pause_btn_iv).performClick();
        assertTrue(activity.audioPlayer.isPlaying());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(60_000, ((SeekBar) activity.findViewById(R.id.progressSb)).getMax());
        assertEquals("01:00", ((TextView) activity.findViewById(R.id.durationTv)).getText().toString());
    }

    @Test
    public void longPressShowsTheTranslationInTheStoredLanguage() throws Exception {
        // Sets the stored target language through the settings screen itself, so the lesson reads
        // it from wherever that screen saves it.
        ConfigTranslateActivity config = Robolectric.buildActivity(ConfigTranslateActivity.class).setup().get();
        Spinner spinner = config.findViewById(R.id.spinnerOut);
        spinner.setSelection(24); // French
        shadowOf(Looper.getMainLooper()).idle();
        // Calls HttpsRoute.toLocalPort with the server's port before the lesson opens, so the
        // translation request is expected at the local handler.
        HttpsRoute.toLocalPort(server.getAddress().getPort());
        LessonDetailLegacyActivity activity = open(2).get();
        ConnectivityManager cm = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        // Reports the active network as Wi-Fi before the long press.
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        TextView transcript = activity.findViewById(R.id.transcript_tv);
        // The transcript must be laid out and on screen before a selection on it can be
        // long-pressed.
        assertTrue(transcript.getGlobalVisibleRect(new Rect()));
        int start = transcript.getText().toString().indexOf("umbrella");
        // Selects exactly the word umbrella, which the request's q parameter must carry.
        Selection.setSelection((Spannable) transcript.getText(), start, start + "umbrella".length());
        shadowOf(transcript).getOnLongClickListener().onLongClick(transcript);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        Dialog popup = ShadowDialog.getLatestDialog();
        TextView output = popup.findViewById(R.id.tvOutput);
        // The reply arrives from another thread, so this polls up to 100 times until the output
        // has text. Each round sleeps 20 ms and advances the looper 50 ms, so real waiting is
        // about two seconds at most.
        for (int i = 0; i < 100 && output.getText().length() == 0; i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }

        // The key comes from the system property, the source is en, and the target is fr from the
        // language chosen above.
        assertEquals("https://translation.googleapis.com/language/translate/v2?key=test-key&source=en&target=fr&q=umbrella", translateUrl);
        assertEquals("parapluie", output.getText().toString());
        // The popup also names the chosen language.
        assertEquals("French", ((TextView) popup.findViewById(R.id.tvOutputLanguage)).getText().toString());
    }
}
