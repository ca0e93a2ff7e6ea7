/*
 * Drives the lesson details screen end to end under Robolectric: each test starts
 * LessonDetailsActivity for a lesson level, waits on the main looper through LessonScreens, and
 * checks what the lesson home does. Two tests stand up a local HttpServer that answers the
 * translate endpoint, and one of them also serves the lesson audio archive. Each then points the
 * app at the server through HttpsRoute and system properties before the activity is built; that
 * order matters, since loading begins during setup. The helpers open, currentScreen, reply and
 * zipOf share the navigation and server plumbing, and the After method stops whichever server a
 * test left running.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;


import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.speech.SpeechRecognizer;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.HttpsRoute;
import mimosa.ieltspractice.ieltsenglish.listening.model.Level;
import mimosa.ieltspractice.ieltsenglish.listening.ui.lesson.exam.LessonDbExamFragment;
import mimosa.ieltspractice.ieltsenglish.listening.ui.lesson.livemessage.LessonDbLiveFragment;
import mimosa.ieltspractice.ieltsenglish.listening.ui.lesson.livemessage.LessonDbRoleplayFragment;
import mimosa.ieltspractice.ieltsenglish.listening.ui.lesson.sentence.LessonDbSentencesFragment;
import mimosa.ieltspractice.ieltsenglish.listening.util.AppPreferences;
import mimosa.ieltspractice.ieltsenglish.listening.util.AppUtils;

import net.gotev.speech.Speech;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;

@RunWith(RobolectricTestRunner.class)
public class LessonHomeFragmentTest {
    /**
     * Set only by the tests that serve network answers and null otherwise, which is why stop
     * checks it before stopping.
     */
    private HttpServer server;
    /**
     * Written on the server's handler thread and read on the test thread, hence volatile; it holds
     * the raw query string of the last translate request.
     */
    private volatile String translateQuery;

    @After
    public void stop() {
        if (server != null) {
            // A delay of 0 stops at once instead of waiting for open exchanges, so a handler still
            // blocked in a test does not hold up teardown.
            server.stop(0);
        }
    }

    @Test
    public void openingALessonStoresMissingTranslationsUnpacksItsAudioAndOpensASection() throws Exception {
        // Port 0 lets the system pick a free port; the real one is read back from getAddress for
        // the app's settings.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // The context path begins with the translate host name, and the reply holds four
        // translations, frase 1 to frase 4, one for each line of the lesson in request order.
        server.createContext("/translation.googleapis.com/language/translate/v2", exchange -> {
            translateQuery = exchange.getRequestURI().getRawQuery();
            StringBuilder json = new StringBuilder("{\"data\":{\"translations\":[");
            for (int i = 1; i <= 4; i++) {
                json.append(i > 1 ? "," : "").append("{\"translatedText\":\"frase ").append(i).append("\"}");
            }
            reply(exchange, json.append("]}}").toString().getBytes(StandardCharsets.UTF_8));
        });
        // The archive is served at the root that the CDN property points to; it holds a directory
        // entry and one three-byte file, which the app is expected to unpack into level 1's
        // folder.
        server.createContext("/0.zip", exchange -> reply(exchange, zipOf("1/", "1/line1df.mp3")));
        server.start();
        // Both routes must be set before the activity is built, since building it starts the
        // download and the translation request.
        HttpsRoute.toLocalPort(server.getAddress().getPort());
        System.setProperty("security.getLessonBasicCDNURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        System.setProperty("security.getTranslateAPIkey", "test-key");
        Context context = RuntimeEnvironment.getApplication();
        // Choosing a target language is what makes the lesson home ask for the missing
        // translations.
        AppPreferences.putString(context, "PREF_TRANSLATE_CODE", "es");

        Intent intent = new Intent(context, LessonDetailsActivity.class)
                .putExtra("extra_lesson_level", 1).putExtra("extra_lesson_level_trans", 2);
        LessonDetailsActivity activity = Robolectric.buildActivity(LessonDetailsActivity.class, intent).setup().get();

        // Lesson 1 is in archive 0, which unpacks into the level's folder.
        File unpacked = new File(AppUtils.getLevelDir(context, 1), "line1df.mp3");
        // The unpacking does not finish within setup, so the test polls until the file appears
        // rather than checking once.
        LessonScreens.waitUntil(unpacked::exists);
        // The query is the failure message, so a mismatch shows what was sent; the four lines must
        // arrive as form-encoded q parameters in lesson order, with spaces as + and commas as %2C.
        assertTrue(translateQuery, translateQuery.contains("target=es") && translateQuery.endsWith("&q=Good+morning%2C+Riverside+Hotel.+How+can+I+help+you%3F&q=I%27d+like+to+book+a+double+room+for+three+nights%2C+from+the+14th+of+May.&q=Certainly.+Could+you+spell+your+surname+for+me%2C+please%3F&q=Yes%2C+it%27s+Harper%2C+H-A-R-P-E-R."));
        // Translations are paired with lines by position, so the second line's stored Spanish text
        // is the second reply, frase 2.
        assertEquals("frase 2", LessonScreens.query(() -> LessonScreens.db().getThingTransDao().findTrans(2, "es")).getContent());

        // Nothing of this lesson is seen yet, so Continue opens the live conversation.
        activity.findViewById(R.id.continue_bt).performClick();
        // Continue navigates on the main looper, so the test waits for the live fragment to become
        // the shown destination.
        LessonScreens.waitUntil(() -> currentScreen(activity) instanceof LessonDbLiveFragment);
        // Opening the live section is written back to the level row: its live flag becomes true
        // and lastSeen becomes 1. The read goes through query because Room refuses the main
        // thread.
        Level saved = LessonScreens.query(() -> LessonScreens.db().getLevelDao().findById(1));
        assertEquals(Boolean.TRUE, saved.getLive());
        assertEquals(Integer.valueOf(1), saved.getLastSeen());
        // The level handed to the section under the level_all argument already carries the fetched
        // translations, so its first line shows frase 1.
        assertEquals("frase 1", ((Level) currentScreen(activity).requireArguments().getParcelable("level_all")).getThingTrans().get(0).getContent());
    }

    @Test
    public void eachSectionIsShownOpensAndComesBackToTheLessonHome() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Without an installed recognition service, the role play section could not start
        // listening later in this test.
        LessonScreens.addSpeechRecogniser();
        Intent intent = new Intent(context, LessonDetailsActivity.class).putExtra("extra_lesson_level", 2);
        LessonDetailsActivity activity = Robolectric.buildActivity(LessonDetailsActivity.class, intent).setup().get();
        // The lesson home loads its level in the background; a tap before getLevel returns a value
        // would find nothing to open.
        LessonScreens.waitUntil(() -> ((LessonHomeFragment) currentScreen(activity)).getLevel() != null);
        int[] sections = {R.id.live_conversation, R.id.sentence_structure, R.id.comprehensive_exam, R.id.role_play};
        String[] titles = {"Live conversation", "Sentence structure", "Comprehensive exam", "Role play"};
        for (int i = 0; i < sections.length; i++) {
            ViewGroup entry = activity.findViewById(sections[i]);
            // Each entry must be laid out with a real height, not only be visible. Its second
            // child holds the title, checked against titles in the same order as sections.
            assertTrue(entry.isShown() && entry.isClickable() && entry.getHeight() > 0);
            assertEquals(titles[i], ((TextView) entry.getChildAt(1)).getText().toString());
        }

        open(activity, R.id.live_conversation, LessonDbLiveFragment.class);
        // Back returns to the lesson home, which open waits for before the next tap.
        activity.getOnBackPressedDispatcher().onBackPressed();
        open(activity, R.id.sentence_structure, LessonDbSentencesFragment.class);
        // Non-zero heights show that the sentence pager and its title were actually laid out, not
        // just inflated.
        assertTrue(activity.findViewById(R.id.viewpager).getHeight() > 0 && activity.findViewById(R.id.title).getHeight() > 0);
        activity.findViewById(R.id.back_button).performClick();

        // The user's first line asks for the microphone; granting it starts listening.
        open(activity, R.id.role_play, LessonDbRoleplayFragment.class);
        assertTrue(activity.findViewById(R.id.list).getHeight() > 0);
        // The permission request comes after the role play loads, so the test waits for it before
        // granting.
        LessonScreens.waitUntil(() -> shadowOf(activity).getLastRequestedPermission() != null);
        LessonScreens.grantAskedPermissions(activity);
        assertTrue(Speech.getInstance().isListening());
        activity.getOnBackPressedDispatcher().onBackPressed();

        // The exam is opened last so that it becomes the most recently seen section for the
        // Continue check below.
        open(activity, R.id.comprehensive_exam, LessonDbExamFragment.class);
        assertTrue(activity.findViewById(R.id.viewpager).getHeight() > 0);
        activity.findViewById(R.id.back_button).performClick();
        // The exam was seen last, so Continue opens it again.
        open(activity, R.id.continue_bt, LessonDbExamFragment.class);
    }

    @Test
    public void leavingWhileTheTranslationsLoadDoesNotCrash() throws Exception {
        // asked opens when the translate request reaches the server; left holds the reply back
        // until the activity has been destroyed.
        CountDownLatch asked = new CountDownLatch(1);
        CountDownLatch left = new CountDownLatch(1);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/translation.googleapis.com/language/translate/v2", exchange -> {
            asked.countDown();
            try {
                // Blocking the handler keeps the translation load pending for as long as the test
                // needs.
                left.await();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            // An empty translations list is enough, because only the moment the reply arrives
            // matters here.
            reply(exchange, "{\"data\":{\"translations\":[]}}".getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        HttpsRoute.toLocalPort(server.getAddress().getPort());
        System.setProperty("security.getTranslateAPIkey", "test-key");
        Context context = RuntimeEnvironment.getApplication();
        AppPreferences.putString(context, "PREF_TRANSLATE_CODE", "fr");

        Intent intent = new Intent(context, LessonDetailsActivity.class).putExtra("extra_lesson_level", 1);
        ActivityController<LessonDetailsActivity> controller = Robolectric.buildActivity(LessonDetailsActivity.class, intent).setup();
        LessonHomeFragment home = (LessonHomeFragment) currentScreen(controller.get());
        // Makes sure the request is really in flight before the activity goes; the test fails if
        // the request does not arrive within ten seconds.
        assertTrue(asked.await(10, TimeUnit.SECONDS));
        // The user backs out while the translations are still on their way.
        controller.pause().stop().destroy();
        // Releasing the handler only now makes the reply land after destroy.
        left.countDown();
        // The load then ends on the main thread, after the lesson home has gone.
        LessonScreens.waitUntil(() -> home.getLevel() != null && home.getLevel().getThings() != null);
        // The real sleep and the extra idle inside waitUntil let any work posted by the late
        // result run; the test passes if nothing throws.
        Thread.sleep(200);
        LessonScreens.waitUntil(() -> true);
    }

    @Test
    public void openingTheSettingsWhileListeningDropsTheUnfinishedLine() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LessonScreens.addSpeechRecogniser();
        Speech.init(context, context.getPackageName()).shutdown(); // so role play makes its own recogniser
        Intent intent = new Intent(context, LessonDetailsActivity.class).putExtra("extra_lesson_level", 1);
        LessonDetailsActivity activity = Robolectric.buildActivity(LessonDetailsActivity.class, intent).setup().get();
        LessonScreens.waitUntil(() -> ((LessonHomeFragment) currentScreen(activity)).getLevel() != null);
        open(activity, R.id.role_play, LessonDbRoleplayFragment.class);
        LessonDbRoleplayFragment rolePlay = (LessonDbRoleplayFragment) currentScreen(activity);
        LessonScreens.waitUntil(() -> shadowOf(activity).getLastRequestedPermission() != null);
        LessonScreens.grantAskedPermissions(activity);
        // This is the line index before the settings sheet opens; the assertion expects exactly
        // one step past it.
        int shown = rolePlay.getCurrentIndex();

        // The settings tap opens a dialog while the recogniser is still listening.
        activity.findViewById(R.id.setting_bt).performClick();
        // What the recogniser heard before the sheet opened is reported afterwards.
        Bundle heard = new Bundle();
        // The reported text is the role play's own expected line, so a result that was still
        // accepted would count as an answer and push the index to shown plus two.
        heard.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(Arrays.asList(rolePlay.getRecognizedText())));
        shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer()).triggerOnResults(heard);
        // Runs one second of main-looper time, so that delayed work from the result and the sheet
        // settles before Cancel is tapped.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        ShadowDialog.getLatestDialog().findViewById(R.id.cancel_bt).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // Cancel shows the next line once.
        assertEquals(shown + 1, rolePlay.getCurrentIndex());
    }

    @Test
    public void rolePlayOfALaterLessonShowsItsLinesWithAvatars() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        LessonScreens.addSpeechRecogniser();
        // This lesson is later than the ones the other tests use, to check that role play also
        // renders its lines there.
        Intent intent = new Intent(context, LessonDetailsActivity.class).putExtra("extra_lesson_level", 3);
        LessonDetailsActivity activity = Robolectric.buildActivity(LessonDetailsActivity.class, intent).setup().get();
        LessonScreens.waitUntil(() -> ((LessonHomeFragment) currentScreen(activity)).getLevel() != null);
        open(activity, R.id.role_play, LessonDbRoleplayFragment.class);
        ViewGroup lines = activity.findViewById(R.id.list);
        // Rows are added after the role play loads, so the test polls the list before looking at
        // the avatar.
        LessonScreens.waitUntil(() -> lines.getChildCount() > 0);
        assertTrue(((ImageView) activity.findViewById(R.id.profile_other)).getDrawable() != null);
    }

    /** Waits for the lesson home, taps one of its views and waits for the screen it opens. */
    private static void open(LessonDetailsActivity activity, int id, Class<? extends Fragment> screen) throws InterruptedException {
        LessonScreens.waitUntil(() -> currentScreen(activity) instanceof LessonHomeFragment);
        Thread.sleep(200); // the app drops a tap within 0.2 s of the last one
        activity.findViewById(id).performClick();
        LessonScreens.waitUntil(() -> screen.isInstance(currentScreen(activity)));
    }

    private static Fragment currentScreen(LessonDetailsActivity activity) {
        // The nav host is the activity's fragment; the destination on show is the primary
        // navigation fragment of its child manager.
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_lesson_details);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, byte[] body) throws IOException {
        // Sending the exact length before the body gives the client a fixed-length reply, and
        // closing the stream ends the exchange.
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] zipOf(String dir, String file) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The try block closes the stream before toByteArray, so the archive's closing records are
        // written.
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            // A separate directory entry makes the archive hold both a folder entry and a file
            // entry.
            zip.putNextEntry(new ZipEntry(dir));
            zip.putNextEntry(new ZipEntry(file));
            zip.write(new byte[]{1, 2, 3});
        }
        return bytes.toByteArray();
    }
}
