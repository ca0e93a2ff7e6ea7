/*
 * Forwards WebView loading progress to a callback object held through a weak reference;
 * setCallback has to run before loading starts, because onProgressChanged dereferences it on every
 * event.
 */
package mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.webview.dictionary;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import java.lang.ref.WeakReference;

public class DictionaryWebChromeClient extends WebChromeClient {
    private WeakReference<WebViewChromeClientCallbacks> callback;

    public void setCallback(Object activity) {
        try {
            // The cast fails for objects not implementing WebViewChromeClientCallbacks, and the
            // rethrown exception names the object in its message.
            callback = new WeakReference<WebViewChromeClientCallbacks>((WebViewChromeClientCallbacks) activity);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement WebViewChromeClientCallbacks");
        }
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        // The message argument is always null here; only the 0–100 progress value is passed on.
        callback.get().reportProgress(newProgress, null);
    }

    public interface WebViewChromeClientCallbacks {
        void reportProgress(int progress, String message);
    }


}
