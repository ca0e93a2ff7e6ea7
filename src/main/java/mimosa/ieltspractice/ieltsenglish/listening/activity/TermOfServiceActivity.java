/*
 * Shows the terms of service in a WebView. onCreate binds the WebView and progress bar from the
 * shared activity_privacy_policy layout. loadPage then configures the WebView and loads the URL
 * held in the app_tos string resource, keeping the progress bar visible until the page finishes.
 */
package mimosa.ieltspractice.ieltsenglish.listening.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import mimosa.english.ieltpractice.listening.R;

public class TermOfServiceActivity extends AppCompatActivity {
 WebView webView;
    ProgressBar progressBar;

    /**
     * Shows the progress bar, applies the zoom, DOM storage, scroll bar and JavaScript settings,
     * installs a client that hides the bar again in onPageFinished, then starts the load. webView
     * must already be assigned.
     */
    private void loadPage(String url) {
        if (this.progressBar != null) {
            this.progressBar.setVisibility(View.VISIBLE);
        }
        this.webView.removeAllViews();
        this.webView.getSettings().setBuiltInZoomControls(true);
        this.webView.getSettings().setDomStorageEnabled(true);
        this.webView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
        this.webView.getSettings().setJavaScriptEnabled(true);
        this.webView.setWebViewClient(new WebViewClient() {
            // Returning false keeps tapped links inside this WebView instead of handing them to
            // another app.
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return false;
            }

            public void onPageFinished(WebView webView, String url) {
                if (TermOfServiceActivity.this.progressBar != null) {
                    TermOfServiceActivity.this.progressBar.setVisibility(View.GONE);
                }
                super.onPageFinished(webView, url);
            }
        });
        this.webView.loadUrl(url);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        this.webView = (WebView) findViewById(R.id.webView);
        this.progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        loadPage(getString(R.string.app_tos));
    }
}
