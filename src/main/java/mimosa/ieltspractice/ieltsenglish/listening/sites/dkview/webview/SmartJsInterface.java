/*
 * Carries the page URL and HTML from page JavaScript to a WordFinderCallback held only weakly, so
 * the bridge does not keep the callback's owner alive.
 */
package mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.webview;

import android.webkit.JavascriptInterface;

import java.lang.ref.WeakReference;

/**
 * Bridge registered as window.Android: the page sends its URL and HTML to findWords.
 */
public class SmartJsInterface {
    /**
     * Once the callback has been collected, findWords calls do nothing.
     */
    private final WeakReference<WordFinderCallback> callback;

    public SmartJsInterface(WordFinderCallback callback) {
        this.callback = new WeakReference<>(callback);
    }

    @JavascriptInterface
    public String getInterfaceName() {
        return "Android";
    }

    @JavascriptInterface
    public void findWords(String url, String html) {
        // JavascriptInterface methods run on the WebView's JavaScript thread, not the UI thread,
        // so the callback runs there too.
        WordFinderCallback cb = callback.get();
        if (cb != null) {
            cb.onWordFound(url, html);
        }
    }
}
