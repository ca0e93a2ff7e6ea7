package mimosa.ieltspractice.ieltsenglish.listening.ui.lesson;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.navigation.Navigation;

import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.HttpsRoute;
import mimosa.ieltspractice.ieltsenglish.listening.model.Level;
import mimosa.ieltspractice.ieltsenglish.listening.ui.lesson.livemessage.LessonDbLiveFragment;
import mimosa.ieltspractice.ieltsenglish.listening.util.AppPreferences;
import mimosa.ieltspractice.ieltsenglish.listening.util.AppUtils;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LessonHomeFragmentTest {
    private HttpServer server;
    private volatile String translateQuery;

    @After
    public void stop() {
        server.stop(0);
    }

    @Test
    public void openingALessonStoresMissingTranslationsUnpacksItsAudioAndOpensASection() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/translation.googleapis.com/language/translate/v2", exchange -> {
            translateQuery = exchange.getRequestURI().getRawQuery();
            StringBuilder json = new StringBuilder("{\"data\":{\"translations\":[");
            for (int i = 1; i <= 4; i++) {
                json.append(i > 1 ? "," : "").append("{\"translatedText\":\"frase ").append(i).append("\"}");
            }
            reply(exchange, json.append("]}}").toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/0.zip", exchange -> reply(exchange, zipOf("1/", "1/line1df.mp3")));
        server.start();
        HttpsRoute.toLocalPort(server.getAddress().getPort());
        System.setProperty("security.getLessonBasicCDNURL", "http://127.0.0.1:" + server.getAddress().getPort() + "/");
        System.setProperty("security.getTranslateAPIkey", "test-key");
        Context context = RuntimeEnvironment.getApplication();
        AppPreferences.putString(context, "PREF_TRANSLATE_CODE", "es");

        Intent intent = new Intent(context, LessonDetailsActivity.class)
                .putExtra("extra_lesson_level", 1).putExtra("extra_lesson_level_trans", 2);
        LessonDetailsActivity activity = Robolectric.buildActivity(LessonDetailsActivity.class, intent).setup().get();

        // Lesson 1 is in archive 0, which unpacks into the level's folder.
        File unpacked = new File(AppUtils.getLevelDir(context, 1), "line1df.mp3");
        LessonScreens.waitUntil(unpacked::exists);
        assertTrue(translateQuery, translateQuery.contains("target=es") && translateQuery.endsWith("&q=Good+morning%2C+Riverside+Hotel.+How+can+I+help+you%3F&q=I%27d+like+to+book+a+double+room+for+three+nights%2C+from+the+14th+of+May.&q=Certainly.+Could+you+spell+your+surname+for+me%2C+please%3F&q=Yes%2C+it%27s+Harper%2C+H-A-R-P-E-R."));
        assertEquals("frase 2", LessonScreens.query(() -> LessonScreens.db().getSettingsDao().findTrans(2, "es")).getContent());

        activity.findViewById(R.id.live_conversation).performClick();
        LessonScreens.waitUntil(() -> currentScreen(activity) instanceof LessonDbLiveFragment);
        Level saved = LessonScreens.query(() -> LessonScreens.db().getListeningDao().findById(1));
        assertEquals(Boolean.TRUE, saved.getLive());
        assertEquals(Integer.valueOf(1), saved.getLastSeen());
        assertEquals("frase 1", ((Level) currentScreen(activity).requireArguments().getParcelable("level_all")).getThingTrans().get(0).getContent());
    }

    private static Fragment currentScreen(LessonDetailsActivity activity) {
        Fragment host = activity.getSupportFragmentManager().findFragmentById(R.id.nav_host_fragment_activity_lesson_details);
        return host.getChildFragmentManager().getPrimaryNavigationFragment();
    }

    private static void reply(com.sun.net.httpserver.HttpExchange exchange, byte[] body) throws IOException {
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static byte[] zipOf(String dir, String file) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
            zip.putNextEntry(new ZipEntry(dir));
            zip.putNextEntry(new ZipEntry(file));
            zip.write(new byte[]{1, 2, 3});
        }
        return bytes.toByteArray();
    }
}
