/*
 * Adds load-progress and page-title notifications for one listener to the full-screen video
 * handling of its superclass. The listener is held weakly and looked up again on each event, so
 * events that arrive before setCallbacks, or after the listener is collected, are skipped.
 */
package mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.webview;

import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

import mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.webview.webkit.VideoEnabledWebChromeClient;

/**
 * Chrome client of a SmartWebView: full-screen video, load progress and page title.
 */
public class SmartWebChromeClient extends VideoEnabledWebChromeClient {
    /**
     * Null until setCallbacks; callbacks() treats that the same as a cleared reference.
     */
    private WeakReference<ChromeCallbacks> callbacks;

    public SmartWebChromeClient(View nonVideoLayout, ViewGroup videoLayout, View loadingView, SmartWebView webView) {
        super(nonVideoLayout, videoLayout, loadingView, webView);
    }

    public void setCallbacks(ChromeCallbacks callbacks) {
        this.callbacks = new WeakReference<>(callbacks);
    }

    private ChromeCallbacks callbacks() {
        return callbacks != null ? callbacks.get() : null;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The superclass handles the progress first, then the listener hears of it.
        super.onProgressChanged(view, newProgress);
        ChromeCallbacks cb = callbacks();
        if (cb != null) {
            // Kotlin hosts take a non-null url.
            String url = view.getUrl();
            cb.onLoadProgress(newProgress, url != null ? url : "");
        }
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        ChromeCallbacks cb = callbacks();
        // Null titles are not forwarded, so onTitleChanged always gets a string.
        if (cb != null && title != null) {
            cb.onTitleChanged(title);
        }
    }

    public interface ChromeCallbacks {
        void onLoadProgress(int progress, String url);

        void onTitleChanged(String title);
    }
}
