/*
 * A WebView that sets itself up in every constructor with JavaScript, DOM storage, its own
 * SmartWebViewClient and a selection bridge, then forwards touch, scroll and selection events to
 * callbacks set by the host. Page script reaches Java through SelectionBridge, which reads the
 * current selection mode and posts each selection to the UI thread. There, reportSelection wraps
 * the selection with the sentence and the page language as JSON. injectScript puts the page script
 * into a page, and SmartWebViewClient calls it after each finished load.
 */
package mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Base64;
import android.util.Log;
import android.view.MotionEvent;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * A web view that reports touches and scrolling, and the text a user selects in the page together
 * with its linguistic context (a JSON object: the sentence around the selection and the page
 * language). The selection is watched by the injected page script, which calls the
 * "SmartSelection" bridge.
 */
public class SmartWebView extends WebView {
    private static final String TAG = "SmartWebView";
    /**
     * Created once per view and installed in setup; getWebViewClient returns this same instance
     * typed as SmartWebViewClient, so hosts can set its callbacks.
     */
    private final SmartWebViewClient client = new SmartWebViewClient();
    private ScrollCallbacks scrollCallbacks;
    private SelectionCallbacks selectionCallbacks;
    /**
     * Sent as the language field of every selection context until setPageLanguage changes it.
     */
    private String pageLanguage = "en";
    /**
     * The page script reads this value through SelectionBridge.getSelectionMode.
     */
    private String selectionMode = "word";

    public SmartWebView(Context context) {
        super(context);
        setup();
    }

    public SmartWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public SmartWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    /**
     * All three constructors call this, so every instance gets the same settings and bridge
     * however it was built.
     */
    private void setup() {
        getSettings().setJavaScriptEnabled(true);
        getSettings().setDomStorageEnabled(true);
        getSettings().setAllowFileAccess(true);
        setWebViewClient(client);
        // Pages see a bridge added this way from the next load on, so it is added here before any
        // page is loaded.
        addJavascriptInterface(new SelectionBridge(), "SmartSelection");
    }

    @Override
    public SmartWebViewClient getWebViewClient() {
        return client;
    }

    public void setOnScrollCallbacks(ScrollCallbacks callbacks) {
        this.scrollCallbacks = callbacks;
    }

    public void setOnSelectionChangedCallback(SelectionCallbacks callbacks) {
        this.selectionCallbacks = callbacks;
    }

    public void setPageLanguage(String language) {
        this.pageLanguage = language;
    }

    /**
     * "word" reports the selected text; "sentence" reports the whole sentence around it.
     */
    public void setSelectionMode(String mode) {
        this.selectionMode = mode;
    }

    /**
     * Runs an asset script in the current page.
     */
    public void injectScript(String assetPath) {
        // The asset is read into memory whole; a missing asset is logged, and nothing is injected.
        try (InputStream in = getContext().getAssets().open(assetPath)) {
            byte[] buffer = org.apache.commons.io.IOUtils.toByteArray(in);
            // NO_WRAP keeps the Base64 on one line, because a line break inside the quoted
            // JavaScript string would break the script.
            String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);
            // atob yields the raw bytes as a binary string, and escape followed by
            // decodeURIComponent decodes those bytes as UTF-8, so non-ASCII characters in the
            // script survive. The script element goes into head, or into the root element when the
            // page has no head.
            evaluateJavascript("(function() {" +
                    "var script = document.createElement('script');" +
                    "script.innerHTML = decodeURIComponent(escape(window.atob('" + encoded + "')));" +
                    "(document.head || document.documentElement).appendChild(script);" +
                    "})()", null);
        } catch (IOException e) {
            Log.e(TAG, e.getMessage(), e);
        }
    }

    /**
     * Hands a selection to the callbacks, with {"sentence":..., "language":...} as its context.
     */
    public void reportSelection(String selectedText, String sentence) {
        // With no listener or no selected text there is nothing to report.
        if (selectionCallbacks == null || selectedText == null) {
            return;
        }
        Map<String, String> context = new HashMap<>();
        context.put("sentence", sentence);
        context.put("language", pageLanguage);
        // Only the selected text is trimmed, so " word " becomes "word"; the sentence is passed on
        // as given.
        selectionCallbacks.onSelectionChanged(selectedText.trim(), new Gson().toJson(context));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (scrollCallbacks != null) {
            // Each touch phase reports the vertical scroll offset as it is before the superclass
            // handles the event.
            float scrollY = getScrollY();
            switch (event.getActionMasked()) {
                case MotionEvent.ACTION_DOWN:
                    scrollCallbacks.onTouchDown(scrollY);
                    break;
                case MotionEvent.ACTION_MOVE:
                    scrollCallbacks.onTouchMove(scrollY);
                    break;
                case MotionEvent.ACTION_UP:
                    scrollCallbacks.onTouchUp(scrollY);
                    break;
                case MotionEvent.ACTION_CANCEL:
                    scrollCallbacks.onTouchCancel(scrollY);
                    break;
            }
        }
        // The callbacks only observe, and every event still reaches the WebView, so scrolling and
        // text selection keep working.
        return super.onTouchEvent(event);
    }

    /**
     * Public, as hosts measure the scrollable range (content height) of the page.
     */
    @Override
    public int computeVerticalScrollRange() {
        return super.computeVerticalScrollRange();
    }

    @Override
    protected void onScrollChanged(int l, int t, int oldl, int oldt) {
        super.onScrollChanged(l, t, oldl, oldt);
        if (scrollCallbacks != null) {
            // Only the new vertical offset t is passed on; horizontal scrolling is not reported.
            scrollCallbacks.onScrolled(t);
        }
    }

    /**
     * Called by the page script on a JavaScript thread; the selection is passed on from the UI
     * thread.
     */
    private class SelectionBridge {
        @JavascriptInterface
        public String getSelectionMode() {
            // Returns the field at the time of the call, so the page's next query sees a
            // setSelectionMode change.
            return selectionMode;
        }

        @JavascriptInterface
        public void onSelectionChanged(final String selectedText, final String sentence) {
            // post queues the runnables on the view's UI thread in arrival order, so quick
            // successive selections are reported in the order the page sent them.
            post(new Runnable() {
                @Override
                public void run() {
                    reportSelection(selectedText, sentence);
                }
            });
        }
    }

    public interface ScrollCallbacks {
        void onTouchDown(float scrollY);

        void onTouchMove(float scrollY);

        void onTouchUp(float scrollY);

        void onTouchCancel(float scrollY);

        void onScrolled(int scrollY);
    }

    public interface SelectionCallbacks {
        void onSelectionChanged(String selectedText, String linguisticContext);
    }
}
