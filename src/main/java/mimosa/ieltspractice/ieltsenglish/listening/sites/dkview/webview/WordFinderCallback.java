/*
 * Receives the URL and HTML body of a page, called on the JavaScript bridge thread.
 */
package mimosa.ieltspractice.ieltsenglish.listening.sites.dkview.webview;

/**
 * Hears the page text sent by the page's script through SmartJsInterface.findWords.
 */
public interface WordFinderCallback {
    void onWordFound(String url, String body);
}
