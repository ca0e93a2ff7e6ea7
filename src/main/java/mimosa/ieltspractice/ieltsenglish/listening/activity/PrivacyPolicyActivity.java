/*
 * Shows the privacy policy in a WebView, loading the address held in the app_privacy_policy string
 * resource, with a progress bar that stays visible until the page finishes loading.
 */
package mimosa.ieltspractice.ieltsenglish.listening.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import mimosa.english.ieltpractice.listening.R;

public class PrivacyPolicyActivity extends AppCompatActivity {

    WebView webView;
    ProgressBar progressBar;

    /**
     * Turns on JavaScript and DOM storage before loading. The progress bar is hidden in
     * onPageFinished, and returning false from shouldOverrideUrlLoading keeps followed links in
     * this WebView.
     */
    private void loadPage(String s) {
        if(progressBar!=null)
        {
            progressBar.setVisibility(View.VISIBLE);
        }
        webView.removeAllViews();
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setDomStorageEnabled(true);
        webView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                super.onPageFinished(view, url);
            }


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return false;
            }
        });
        webView.loadUrl(s);
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        // Both views must be found before loadPage runs, because it uses webView directly and only
        // null-checks progressBar.
        webView = findViewById(R.id.webView);
        progressBar = findViewById(R.id.progress_bar);
        loadPage(getString(R.string.app_privacy_policy));
    }

}
