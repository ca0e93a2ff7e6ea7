/*
 * Relays page starts, page finishes and link clicks from the WebView to one weakly held listener,
 * and injects the page script after every finished load. Link clicks are reported to the listener
 * but never intercepted.
 */
package mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.webview;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.lang.ref.WeakReference;

/**
 * Web client of a SmartWebView. When a page finishes, the page script (assets js/smartwebview.js:
 * highlight, scroll and selection functions) is injected before the callbacks hear of it, so they
 * can call those functions at once.
 */
public class SmartWebViewClient extends WebViewClient {
    public static final String PAGE_SCRIPT = "js/smartwebview.js";
    /**
     * Weak, so the client does not keep the host alive; null until setCallbacks is called.
     */
    private WeakReference<WebViewClientCallbacks> callbacks;

    public void setCallbacks(WebViewClientCallbacks callbacks) {
        this.callbacks = new WeakReference<>(callbacks);
    }

    private WebViewClientCallbacks callbacks() {
        return callbacks != null ? callbacks.get() : null;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        WebViewClientCallbacks cb = callbacks();
        // Null URLs are not forwarded, so the listener always gets a string.
        if (cb != null && url != null) {
            cb.onPageStarted(url);
        }
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // Only a SmartWebView has injectScript; a plain WebView still gets the callback, but no
        // script is added.
        if (view instanceof SmartWebView) {
            ((SmartWebView) view).injectScript(PAGE_SCRIPT);
        }
        WebViewClientCallbacks cb = callbacks();
        if (cb != null && url != null) {
            cb.onPageFinished(url);
        }
    }

    /**
     * Links keep loading in the web view; the callbacks hear of each one first.
     */
    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        WebViewClientCallbacks cb = callbacks();
        if (cb != null) {
            cb.onAppUrl(url);
        }
        // Returning false lets the WebView load the URL itself.
        return false;
    }

    public interface WebViewClientCallbacks {
        void onPageStarted(String url);

        void onPageFinished(String url);

        void onAppUrl(String url);
    }
}
