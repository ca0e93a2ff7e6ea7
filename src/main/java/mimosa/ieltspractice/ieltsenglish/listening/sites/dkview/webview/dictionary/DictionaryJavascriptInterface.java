/*
 * Bridge exposed to page JavaScript: scripts call its annotated methods, and processHtml hands a
 * looked-up word and its HTML to the DictionarySearchView, which is held weakly so the bridge does
 * not keep that view alive.
 */
package mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.webview.dictionary;

import android.util.Log;
import android.webkit.JavascriptInterface;

import java.lang.ref.WeakReference;

import mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.dictionary.DictionarySearchView;

public class DictionaryJavascriptInterface {
    private WeakReference<DictionarySearchView> viewRef;


    public DictionaryJavascriptInterface(DictionarySearchView view) {
        viewRef = new WeakReference<>(view);
    }

    @JavascriptInterface
    public String getInterfaceName() {
        return "AndroidDic";
    }

    @JavascriptInterface
    public void processHtml(String word, String html) {
        Log.d(DictionaryJavascriptInterface.class.getSimpleName(), "*** processHtml::: " + word);
        // Concatenating with "" turns a null html into the text "null", so parseResult always gets
        // a non-null string, tagged as type "html".
        viewRef.get().parseResult(word, "html", html + "");
    }

    @JavascriptInterface
    public void processWebDatabase(String dbName, String value) {
        Log.d(DictionaryJavascriptInterface.class.getSimpleName(), "*** processWebDatabase::: " + value);
    }


}
