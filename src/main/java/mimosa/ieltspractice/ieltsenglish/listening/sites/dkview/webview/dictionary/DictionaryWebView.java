/*
 * WebView subclass that applies one fixed configuration in every constructor and adds helpers for
 * running JavaScript and injecting bundled asset scripts into the loaded page. injectScript wraps
 * an asset in a self-invoking script and passes it to runJavascript, which picks the call by
 * platform level. A static field found once by reflection is cleared in destroy.
 */
package mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.webview.dictionary;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Base64;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;

import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Field;

public class DictionaryWebView extends WebView {
    /**
     * Stays null when the class or field lookup fails at class load; destroy then skips clearing
     * it.
     */
    private static Field configCallbackField;

    static {
        try {
            Class clazz = Class.forName("android.webkit.BrowserFrame");
            configCallbackField = clazz.getDeclaredField("sConfigCallback");
            configCallbackField.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public DictionaryWebView(Context context) {
        super(context);
        setup();
    }

    public DictionaryWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setup();
    }

    public DictionaryWebView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setup();
    }

    public void injectScript(String fileUrl) {
        try {
            InputStream i = getContext().getAssets().open(fileUrl);
            byte[] buffer = new byte[i.available()];
            i.read(buffer);
            i.close();

            // Base64 without line breaks gives one run of letters, digits, '+', '/' and '=', so
            // quotes or newlines in the file cannot break the single-quoted JavaScript string; the
            // page decodes it with atob and appends it as a script element in head.
            String encoded = Base64.encodeToString(buffer, Base64.NO_WRAP);
            runJavascript("(function() {" +
                    "var parent = document.getElementsByTagName('head').item(0);" +
                    "var script = document.createElement('script');" +
                    "script.type = 'text/javascript';" +
                    "script.innerHTML = window.atob('" + encoded + "');" +
                    "parent.appendChild(script)" +
                    "})()");
        } catch (IOException e) {
            e.printStackTrace();

        }
    }

    public void runJavascript(String js) {
        // API 19 and later evaluate the code and discard its result; older levels load a
        // javascript: URL, which runs it in the current page.
        if (Build.VERSION.SDK_INT >= 19) {
            evaluateJavascript(js, new ValueCallback<String>() {
                @Override
                public void onReceiveValue(String s) {

                }
            });
        } else {
            loadUrl("javascript:" + js);
        }
    }

    @Override
    public void destroy() {
        super.destroy();

        try {
            if (configCallbackField != null) {
                // The field is static, so the target is null; it is cleared after the view itself
                // is destroyed, and any reflection error is rethrown unchecked.
                configCallbackField.set(null, null);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    public void setZoomEnabled(boolean enabled) {
        // Passing true allows pinch zoom, while on-screen zoom buttons stay hidden because setup
        // turns display controls off.
        getSettings().setLoadWithOverviewMode(enabled);
        getSettings().setUseWideViewPort(enabled);
        getSettings().setSupportZoom(enabled);
        getSettings().setBuiltInZoomControls(enabled);
    }

    public void setup() {
        // Clearing and disabling the cache makes every load fetch fresh content.
        clearCache(true);
        getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        getSettings().setJavaScriptEnabled(true);
        getSettings().setJavaScriptCanOpenWindowsAutomatically(true);

        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getSettings().setPluginState(WebSettings.PluginState.ON);
        }

        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
            getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
        }

        getSettings().setAllowFileAccess(true);

        getSettings().setDomStorageEnabled(true);

        getSettings().setSupportMultipleWindows(true);

        setVerticalScrollbarOverlay(true);
        setHorizontalScrollbarOverlay(true);

        getSettings().setDisplayZoomControls(false);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Content debugging is on only when the app is marked debuggable, and this setting
            // applies to every WebView in the process.
            WebView.setWebContentsDebuggingEnabled((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
        }

        getSettings().setDatabaseEnabled(true);

        setZoomEnabled(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.setAcceptCookie(true);
            cookieManager.setAcceptThirdPartyCookies(this, true);
        }

    }
}
