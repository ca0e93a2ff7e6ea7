/*
 * Robolectric tests of practice-test audio: each section's mp3 is downloaded from the base URL
 * read from the system property security.getIELTSExamCDNURL, which each test points at a local
 * HttpServer, saved in the files dir and then played. ShadowMediaPlayer is given media info for
 * those files so that playback can start. The download runs on another thread while the main
 * looper is paused, so waitFor sleeps in real time and advances the looper clock in turn until the
 * expected state appears. The server is stopped after each test.
 */
package mimosa.ieltspractice.ieltsenglish.listening.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.base.GlobalApplication;
import mimosa.ieltspractice.ieltsenglish.listening.fragment.PracticeTestFragment;
import mimosa.ieltspractice.ieltsenglish.listening.model.Section;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class PracticeTestActivityTest {
    private HttpServer server;

    @After
    public void stop() {
        if (server != null) server.stop(0);
    }

    /**
     * Polls at most 200 rounds; each sleeps 25 ms of real time and advances the looper 100 ms,
     * about 5 s real and 20 s simulated in all, then fails if the condition is still false.
     */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 200 && !done.getAsBoolean(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
        }
        assertTrue(done.getAsBoolean());
    }

    @Test
    public void downloadsTheSectionAudioFromTheExamCdnAndPlaysIt() throws Exception {
        byte[] audio = new byte[20000];
        // Port 0 takes any free port, read back for the system property; a backlog of 0 means the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        StringBuilder requested = new StringBuilder();
        // Every requested path is appended, so the exact match later also shows that only one
        // request was made.
        server.createContext("/", exchange -> {
            requested.append(exchange.getRequestURI().getPath());
            exchange.sendResponseHeaders(200, audio.length);
            exchange.getResponseBody().write(audio);
            exchange.close();
        });
        server.start();
        System.setProperty("security.getIELTSExamCDNURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/");

        File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), "1.1.mp3");
        // A media info with a 60000 ms duration and no preparation delay is registered for the
        // downloaded file's path, so the player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(file.getPath()), new ShadowMediaPlayer.MediaInfo(60_000, 0));

        // The first row of the practice list opens test 1.
        AppCompatActivity host = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        PracticeTestFragment list = new PracticeTestFragment();
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, list).commitNow();
        RecyclerView rows = list.requireView().findViewById(R.id.recycler_view);
        // The RecyclerView needs a measure and a layout to bind its rows; before that, no view
        // holder exists for position 0.
        rows.measure(0, 0);
        rows.layout(0, 0, 480, 800);
        rows.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent intent = shadowOf(host).getNextStartedActivity();
        assertEquals(PracticeTestActivity.class.getName(), intent.getComponent().getClassName());
        ActivityController<PracticeTestActivity> controller = Robolectric.buildActivity(PracticeTestActivity.class, intent).setup();
        PracticeTestActivity activity = controller.get();
        // The guide dialog holds back playback of the first section until it is confirmed.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();

        waitFor(() -> activity.audioPlayer.isPlaying());
        // dev_ielts keeps https://storage.example.com/ielts1/ in front of the file name.
        assertEquals("/1.1.mp3", requested.toString());
        // The saved file holds all 20000 bytes that were served.
        assertEquals(audio.length, file.length());
        // The section rows are read on another thread and awaited with get(); the first section is
        // marked downloaded with the local file path.
        List<Section> sections = Executors.newSingleThreadExecutor().submit(
                () -> GlobalApplication.getInstance().database.getSectionDao().getSectionsByTest(1)).get();
        assertEquals(1, sections.get(0).getDownloaded());
        assertEquals(file.getPath(), sections.get(0).getDownloadedUrl());

        // Leaving the screen while it plays posts the "is playing" notification.
        controller.pause();
        NotificationManager nm = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(nm).getAllNotifications().size());
        controller.resume();
        assertEquals(0, shadowOf(nm).getAllNotifications().size());
    }

    /**
     * The first request for the second section's file fails part way; the test checks that the
     * screen recovers and fetches it again.
     */
    @Test
    public void failedSectionDownloadShowsThePlayButtonAndCanBeFetchedAgain() throws Exception {
        byte[] audio = new byte[20000];
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        int[] attempts = {0};
        server.createContext("/", exchange -> {
            // Only the first request for that file fails, as attempts is 0 only then; any other
            // request gets the full file.
            if (exchange.getRequestURI().getPath().equals("/1.2.mp3") && attempts[0]++ == 0) {
                // The connection drops after part of the file.
                exchange.sendResponseHeaders(200, 0);
                exchange.getResponseBody().write(audio, 0, 5000);
                exchange.getResponseBody().flush();
                throw new java.io.IOException("connection dropped");
            } else {
                exchange.sendResponseHeaders(200, audio.length);
                exchange.getResponseBody().write(audio);
            }
            exchange.close();
        });
        server.start();
        System.setProperty("security.getIELTSExamCDNURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        // The provider answers for every data source, so each section's file can be prepared
        // without registering its path.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(60_000, 0));

        // The screen is opened directly with practice test index 1 instead of through the list.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PracticeTestActivity.class).putExtra("extra_practice_test_index", 1);
        PracticeTestActivity activity = Robolectric.buildActivity(PracticeTestActivity.class, intent).setup().get();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> activity.audioPlayer.isPlaying());

        // The second section's first download breaks off.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.next_season));
        View play = activity.findViewById(R.id.play_pause_btn_iv);
        // After the break the play button is shown again and section 1 is no longer flagged as
        // downloading, which is what lets it be requested again.
        waitFor(() -> attempts[0] == 1 && play.getVisibility() == View.VISIBLE);
        assertFalse(activity.sectionDownloading[1]);

        // Going back and forward asks for it again.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.prev_season));
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.next_season));
        // Stepping back and forward starts a second attempt, which saves the whole file.
        waitFor(() -> attempts[0] == 2 && activity.audioPlayer.isPlaying());
        assertEquals(audio.length, new File(RuntimeEnvironment.getApplication().getFilesDir(), "1.2.mp3").length());
    }
}
