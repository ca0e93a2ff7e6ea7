/*
 * Tracks page loads in the dictionary WebView and decides where tapped links go. onPageStarted
 * clears readiness, onPageFinished injects js/reader.js into every finished page and reports
 * completion to the weakly held callback unless suppressed, and shouldOverrideUrlLoading keeps web
 * links in the same view while sending other schemes to installed apps or showing a message. A
 * callback that is missing or already collected only produces a logged NullPointerException.
 */
package mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.webview.dictionary;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Log;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import java.lang.ref.WeakReference;

import mimosa.english.ieltpractice.listening.R;

public class DictionaryWebViewClient extends WebViewClient {

    boolean pageReady = true;
    /**
     * Set when this client loads a link itself; onPageStarted clears it again.
     */
    boolean navigatingInternally = false;
    private WeakReference<WebViewClientCallbacks> callback;

    public DictionaryWebViewClient() {
    }

    public void injectReaderScript(WebView wv) {
        ((DictionaryWebView) wv).injectScript("js/reader.js");
    }

    public void setCallback(WebViewClientCallbacks activity) {
        try {
            callback = new WeakReference<WebViewClientCallbacks>(activity);
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement WebViewClientCallbacks");
        }
    }

    @Override
    public void onLoadResource(WebView view, String url) {
        super.onLoadResource(view, url);
    }

    /**
     * When true, finished pages still get the reader script, but onPageLoadFinished is not called
     * until this is reset.
     */
    boolean skipFinished;

    public void setSkipFinished(boolean b) {
        skipFinished = b;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        Log.d(DictionaryWebViewClient.class.getSimpleName(), "*** onPageFinished:::url = " + url);
        // Injection runs on every finish, including unreported ones, and requires the view to be a
        // DictionaryWebView.
        injectReaderScript(view);
        if (!navigatingInternally) {
            pageReady = true;
        }
        // Example: a tap sets navigatingInternally, loadUrl starts a load whose onPageStarted
        // resets it to false, so that load's finish reports normally; a finish arriving while the
        // flag is still set reports nothing.
        if (pageReady && !navigatingInternally && !skipFinished) {
            Log.d(DictionaryWebViewClient.class.getSimpleName(), "*** onPageFinishedFinally:::url = " + url);
            try {
                callback.get().onPageLoadFinished(url);
            } catch (NullPointerException npe) {
                npe.printStackTrace();
            }
        }
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        Log.d(DictionaryWebViewClient.class.getSimpleName(), "*** onPageStarted:::url = " + url);
        pageReady = false;
        navigatingInternally = false;
        try {
            callback.get().onPageLoadStarted(url);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView wv, String url) {
        Log.d(DictionaryWebViewClient.class.getSimpleName(), "*** shouldOverrideUrlLoading:::url = " + url);
        Intent intent;
        Uri uri = Uri.parse(url);

        // URLs that URLUtil accepts are loaded in this same view and reported through
        // onUrlOverridden.
        if (URLUtil.isValidUrl(url)) {
            navigatingInternally = true;
            pageReady = false;
            wv.loadUrl(url);
            try {
                callback.get().onUrlOverridden(url);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        } else {
            Toast toast;
            // Store links are refused with a message instead of leaving the app.
            if (uri.getScheme().equals("market")) {
                toast = Toast.makeText(wv.getContext(), R.string.msg_reject_move_store, Toast.LENGTH_SHORT);
            } else if (uri.getScheme().equals("sms") || uri.getScheme().equals("mailto") || uri.getScheme().equals("naverapp") ||
                    uri.getScheme().equals("linewebtoon")) {
                toast = Toast.makeText(wv.getContext(), R.string.msg_activity_not_found, Toast.LENGTH_SHORT);
            } else {
                // Other schemes are handed to an installed app that can open them
                if (uri.getHost() == null) {
                    // A URI with no host is dropped silently: nothing opens and no message shows.
                    return true;
                }

                try {
                    Log.d(DictionaryWebViewClient.class.getSimpleName(), "*** uri host == " + uri.getHost());
                    if (uri.getHost() != null && wv.getContext().getPackageManager().getLaunchIntentForPackage(uri.getHost()) != null) {
                        intent = wv.getContext().getPackageManager().getLaunchIntentForPackage(uri.getHost());
                        intent.setAction(Intent.ACTION_VIEW);
                        intent.setData(uri);
                        wv.getContext().startActivity(intent);
                        return true;
                    }

                    intent = new Intent(Intent.ACTION_VIEW, uri);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    wv.getContext().startActivity(intent);

                    return true;
                } catch (ActivityNotFoundException ex) {
                    Log.e(DictionaryWebViewClient.class.getSimpleName(), "*** " + ex.getMessage(), ex);
                }
                // Reached only when either start attempt threw ActivityNotFoundException.
                toast = Toast.makeText(wv.getContext(), R.string.msg_activity_not_found, Toast.LENGTH_SHORT);
            }

            toast.show();
        }

        // Always true, so the WebView never navigates on its own; valid URLs were already loaded
        // above.
        return true;
    }

    public interface WebViewClientCallbacks {
        void onPageLoadStarted(String url);

        void onPageLoadFinished(String url);

        void onUrlOverridden(String url);
    }

}
