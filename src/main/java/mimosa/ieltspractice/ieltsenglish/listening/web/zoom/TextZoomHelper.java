package mimosa.ieltspractice.ieltsenglish.listening.web.zoom;

import android.webkit.WebView;

import mimosa.ieltspractice.ieltsenglish.listening.dictionary.util.AndroidUtil;

/**
 * Text zoom of a web view, in percent (100 is normal).
 */
public final class TextZoomHelper {
    private TextZoomHelper() {
    }

    public static void setTextZoom(WebView webView, int textZoom) {
        AndroidUtil.setTextZoom(webView, textZoom);
    }
}
