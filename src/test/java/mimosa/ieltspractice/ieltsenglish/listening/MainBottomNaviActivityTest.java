package mimosa.ieltspractice.ieltsenglish.listening;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.widget.ListView;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.navigation.NavController;
import androidx.navigation.Navigation;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.activity.ConfigTranslateActivity;
import mimosa.ieltspractice.ieltsenglish.listening.data.AppConfigStore;
import mimosa.ieltspractice.ieltsenglish.listening.view.dialog.RecommendedAppDialog;
import mimosa.ieltspractice.ieltsenglish.listening.view.language.Language;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainBottomNaviActivityTest {
    private static final String LANGUAGE_TITLE = "Select your native language for translation:";

    private static AlertDialog languageDialog() {
        for (Dialog dialog : ShadowDialog.getShownDialogs()) {
            List<String> texts = new ArrayList<>();
            AppLaunch.visibleTexts(dialog.getWindow().getDecorView(), texts);
            if (dialog.isShowing() && texts.contains(LANGUAGE_TITLE)) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    @Test
    public void languageChoiceIsStoredKeptByTranslationSettingsAndNotAskedAgain() {
        AppLaunch.start(null);
        AlertDialog dialog = languageDialog();
        List<Language> languages = Language.getLanguages();
        int hebrew = 0;
        while (!languages.get(hebrew).getName().equals("Hebrew")) hebrew++;
        ListView list = dialog.getListView();
        list.performItemClick(list.getAdapter().getView(hebrew, null, list), hebrew, hebrew);

        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("TED_PREFERENCES", Context.MODE_PRIVATE);
        assertEquals("Hebrew", prefs.getString("PREF_TRANSLATE_LANGUAGE", ""));
        assertEquals("he", prefs.getString("PREF_TRANSLATE_CODE", ""));
        assertNull(languageDialog());

        ConfigTranslateActivity config = Robolectric.buildActivity(ConfigTranslateActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Hebrew", ((Spinner) config.findViewById(R.id.spinnerOut)).getSelectedItem());
        assertEquals("Hebrew", prefs.getString("PREF_TRANSLATE_LANGUAGE", ""));
        assertEquals("he", prefs.getString("PREF_TRANSLATE_CODE", ""));

        ShadowDialog.reset();
        AppLaunch.start(null);
        assertNull(languageDialog());
    }

    @Test
    public void backOnLessonsReturnsHomeAndBackOnHomeOpensTheAppsDialog() {
        RuntimeEnvironment.getApplication().getSharedPreferences("TED_PREFERENCES", Context.MODE_PRIVATE).edit()
                .putString("APPS_INFO_JSON", "[{\"app_name\":\"Other app\",\"package\":\"a.b\",\"app_icon\":\"http://127.0.0.1:9/a.png\"}]").commit();
        Activity activity = AppLaunch.start(null);
        NavController nav = Navigation.findNavController(activity, R.id.nav_host_fragment_activity_main_bottom_navi);
        activity.findViewById(R.id.lesson_beginner_card).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        activity.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.id.navigation_home, nav.getCurrentDestination().getId());
        assertFalse(ShadowDialog.getLatestDialog() instanceof RecommendedAppDialog);

        activity.onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog() instanceof RecommendedAppDialog && ShadowDialog.getLatestDialog().isShowing());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void newVersionNotificationOpensItsLink() {
        Bundle extras = new Bundle();
        extras.putString("msg_type", "new_version_type");
        extras.putString("new_version_link", "https://play.example/app");
        Activity activity = AppLaunch.start(extras);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.parse("https://play.example/app"), opened.getData());
    }

    @Test
    public void newTedNotificationOpensTheTalk() throws Exception {
        Bundle extras = new Bundle();
        extras.putString("msg_type", "new_ted_type");
        extras.putString("new_ted_title", "How to learn");
        extras.putString("new_ted_presenter", "A. Speaker");
        extras.putString("new_ted_shortUrl", "https://ted.example/t1");
        Activity activity = AppLaunch.start(extras);
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals("mimosa.ieltspractice.ieltsenglish.listening.activity.TedListeningActivity", opened.getComponent().getClassName());
        Object talk = opened.getParcelableExtra("extra_talk_thumb");
        assertEquals("How to learn", talk.getClass().getMethod("getTitle").invoke(talk));
    }

    @Test
    public void appsInfoRefreshStoresWhatTheServerReturns() throws Exception {
        String json = "[{\"market_url\":\"market://details?id=a.b\",\"app_name\":\"Other app\",\"package\":\"a.b\","
                + "\"app_des\":\"d\",\"app_icon\":\"\",\"action\":\"install\"}]";
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/apps_info.json", exchange -> {
            byte[] body = json.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String previous = System.getProperty("appsinfo.host");
        System.setProperty("appsinfo.host", "127.0.0.1:" + server.getAddress().getPort());
        try {
            Context context = RuntimeEnvironment.getApplication();
            AppLaunch.start(null);
            assertTrue(AppLaunch.await(() -> !AppConfigStore.getRecommendedApps(context).isEmpty()));
            assertTrue(AppConfigStore.getRecommendedApps(context).contains("Other app"));
            assertTrue(context.getSharedPreferences("TED_PREFERENCES", Context.MODE_PRIVATE)
                    .getLong("LAST_UPDATE_APPS_DATA_TIME", 0L) > 0L);
        } finally {
            if (previous == null) System.clearProperty("appsinfo.host"); else System.setProperty("appsinfo.host", previous);
            server.stop(0);
        }
    }
}
