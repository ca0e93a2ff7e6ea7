/*
 * Robolectric tests that drive the dictionary lookup UI inside a real WebViewActivity. The first
 * test starts a local HTTP server that serves a fixed entry page and points the chosen dictionary
 * site at it. It then simulates a text selection and checks the loaded URL, the search box and the
 * parsed definition. The other tests check that the entry view accepts a null dictionary, and that
 * a custom-scheme link starts exactly one activity, the matching app's launcher.
 */
package mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import app.dictionary.model.DictionarySite;
import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.fragments.WebViewActivity;
import mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.webview.SmartWebView;
import mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.webview.dictionary.DictionaryJavascriptInterface;
import mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.webview.dictionary.DictionaryWebViewClient;

@RunWith(RobolectricTestRunner.class)
public class DictionarySearchViewTest {
    /**
     * Minimal markup with the nested ids and classes the parser walks: one sense under grammatical
     * category "vi", which the test expects to be rendered as "[vi]1. go quickly on foot".
     */
    private static final String PAGE = "<div id='centercolumn'><div id='article'><div class='superentry'>"
            + "<div class='entry'><span class='gramcat'><span class='subjarea'>vi</span><ol class='senses'>"
            + "<li class='sense'><span class='definition'>go quickly on foot</span></li>"
            + "</ol></span></div></div></div></div>";
    /**
     * Only the lookup test assigns this, so it stays null in the other tests.
     */
    private HttpServer server;

    @After
    public void stopServer() {
        // The null check skips tests that never started a server, and a delay of 0 stops it at
        // once.
        if (server != null) server.stop(0);
    }

    @Test
    public void selectedWordIsLookedUpOnTheSiteAndItsDefinitionShown() throws Exception {
        // Port 0 lets the OS pick a free port, which is read back later through
        // getAddress().getPort().
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // Only this path is served, so the URL built from the stemmed word must match it exactly.
        server.createContext("/definition/run", exchange -> {
            byte[] body = PAGE.getBytes(StandardCharsets.UTF_8);
            // The content length is taken from the byte count, not the string length, and is sent
            // before the body is written.
            exchange.sendResponseHeaders(200, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("pageLanguage", "en");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        DictionarySearchView view = activity.findViewById(R.id.viewDicSearch);
        // The site chosen for en-en (the device language) from res/raw/dicts, moved to the local server.
        assertEquals("en-en-wordreference", view.dictionarySite.getSiteName());
        // The new site gets the wordreference host in its language string swapped for the local
        // server address, so the lookup reaches the server rather than the network.
        DictionarySite site = new DictionarySite(view.dictionarySite);
        site.setLanguage(site.getLanguage().replace("https://www.wordreference.com",
                "http://127.0.0.1:" + server.getAddress().getPort()));
        view.dictionarySite = site;

        // Selecting "Runs" in the page: lower-cased and stemmed by the site's extras.
        SmartWebView page = activity.findViewById(R.id.webView);
        // The selected word and its surrounding sentence are reported as one page selection would
        // be.
        page.reportSelection("Runs", "He Runs home.");
        // Idling runs the queued main-thread work before the last loaded URL is read.
        shadowOf(Looper.getMainLooper()).idle();
        String url = shadowOf(view.webView).getLastLoadedUrl();
        assertEquals("http://127.0.0.1:" + server.getAddress().getPort() + "/definition/run", url);
        assertEquals("run", view.searchEditText.getText().toString());

        String html;
        // The test fetches the HTML itself and hands it to the interface registered as AndroidDic,
        // in place of the page calling it.
        try (InputStream in = new URL(url).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        ((DictionaryJavascriptInterface) shadowOf(view.webView).getJavascriptInterface("AndroidDic"))
                .processHtml(url, html);
        // Idles again so any main-thread work queued by processHtml runs before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("[vi]1. go quickly on foot", view.definitionEditText.getText().toString());
    }

    @Test
    public void entryViewTakesANullDictionaryWithoutCrashing() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("pageLanguage", "en");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        DictionaryView view = activity.findViewById(R.id.viewDictionary);
        // The test passes as long as this call throws nothing.
        view.setDictionary(null);
    }

    @Test
    public void appLinkOpensOnlyThatApp() {
        Application app = RuntimeEnvironment.getApplication();
        ComponentName main = new ComponentName("com.example.reader", "com.example.reader.Main");
        // Registers an app activity with a launcher filter, so the package manager can resolve the
        // link's host to it.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(main);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(main, launcher);

        String link = "reader://com.example.reader/word/run";
        new DictionaryWebViewClient().shouldOverrideUrlLoading(new WebView(app), link);
        Intent opened = shadowOf(app).getNextStartedActivity();
        // A second empty poll shows that only one activity was started.
        assertNull(shadowOf(app).getNextStartedActivity());
        // The intent must target the launcher component and carry the original link as its data.
        assertEquals(main, opened.getComponent());
        assertEquals(Uri.parse(link), opened.getData());
    }
}
