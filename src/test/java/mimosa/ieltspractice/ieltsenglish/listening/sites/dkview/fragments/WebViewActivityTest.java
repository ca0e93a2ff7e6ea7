/*
 * Drives WebViewActivity under Robolectric, where the WebView draws nothing and fires no page
 * callbacks of its own. Each test calls the WebViewClient or WebChromeClient callbacks itself,
 * then checks the address field, the buttons or the floating button. Every test creates a local
 * HTML file in a temporary folder and starts the activity with that file's URI under the url extra
 * and en as pageLanguage.
 */
package mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.fragments;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.webview.SmartWebView;

@RunWith(RobolectricTestRunner.class)
public class WebViewActivityTest {
    /**
     * Creates the page files for each test and deletes them afterwards, so no two tests share a
     * file.
     */
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void startedWithUrlLoadsThePageAndTypedUrlLoadsNext() throws Exception {
        File page = folder.newFile("page.html");
        Files.writeString(page.toPath(), "<p>Band 7</p>");
        // This is a file: URI such as file:/tmp/junit123/page.html, and the same string is
        // expected back both as the shadow's last loaded URL and in the search field.
        String url = page.toURI().toString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", url).putExtra("pageLanguage", "en");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        SmartWebView webView = activity.findViewById(R.id.webView);
        // setup() runs the lifecycle through resume, so the page named in the intent must already
        // be loaded by then without any user action.
        assertEquals(url, shadowOf(webView).getLastLoadedUrl());

        // The page finishing shows its URL in the field.
        webView.getWebViewClient().onPageFinished(webView, url);
        assertEquals(url, activity.searchField.getText().toString());

        // The typed address replaces the field's text. Pressing reload must load what was typed
        // rather than the page shown, and the stop button becomes visible once that load is under
        // way.
        activity.searchField.setText("http://127.0.0.1:8080/next.html");
        activity.reloadButton.performClick();
        assertEquals("http://127.0.0.1:8080/next.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, activity.stopButton.getVisibility());
    }

    @Test
    public void afterRotationOnePageAnswersTheScreen() throws Exception {
        File page = folder.newFile("page.html");
        String url = page.toURI().toString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", url).putExtra("pageLanguage", "en");
        ActivityController<WebViewActivity> controller = Robolectric.buildActivity(WebViewActivity.class, intent).setup();
        // recreate() destroys the activity and builds a new one from saved state, as a rotation
        // does. A single fragment afterwards means no second fragment was added beside the
        // restored one.
        WebViewActivity activity = controller.recreate().get();
        assertEquals(1, activity.getSupportFragmentManager().getFragments().size());

        SmartWebView webView = activity.findViewById(R.id.webView);
        // The callback goes to the WebView of the recreated activity, so a filled field shows that
        // the new view is wired to the new activity.
        webView.getWebViewClient().onPageFinished(webView, url);
        assertEquals(url, activity.searchField.getText().toString());
    }

    @Test
    public void englishPageLoadedShowsTheFindWordsButton() throws Exception {
        String url = folder.newFile("page.html").toURI().toString();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), WebViewActivity.class)
                .putExtra("url", url).putExtra("pageLanguage", "en");
        WebViewActivity activity = Robolectric.buildActivity(WebViewActivity.class, intent).setup().get();
        SmartWebView webView = activity.findViewById(R.id.webView);
        // Both callbacks are sent, full progress first, as a real load would end, before the
        // button shown for an English page is checked.
        webView.getWebChromeClient().onProgressChanged(webView, 100);
        webView.getWebViewClient().onPageFinished(webView, url);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fab).getVisibility());
    }
}
