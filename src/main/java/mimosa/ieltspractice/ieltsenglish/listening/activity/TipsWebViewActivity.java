/*
 * Shows one bundled HTML tip page, chosen by an int extra, inside a WebView. It first asks the
 * shared full-screen ad manager for an ad when the user is not premium. loadPage shows a progress
 * bar, configures the WebView and hides the bar when the page finishes, and onDestroy clears the
 * ad manager's callbacks.
 */
package mimosa.ieltspractice.ieltsenglish.listening.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import androidx.appcompat.app.AppCompatActivity;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.util.AppPreferences;
import mimosa.ieltspractice.ieltsenglish.listening.utils.ad.FullScreenAdManager;

public class TipsWebViewActivity extends AppCompatActivity {
  WebView webView;
  ProgressBar progressBar;
  /**
   * One-based tip number used in the asset file name; it is the intent's zero-based index plus
   * one.
   */
  private int tipIndex;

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
      public boolean shouldOverrideUrlLoading(WebView webView, String url) {
        return false;
      }

      public void onPageFinished(WebView webView, String url) {
        if (TipsWebViewActivity.this.progressBar != null) {
          TipsWebViewActivity.this.progressBar.setVisibility(View.GONE);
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
    int intExtra = getIntent().getIntExtra("extra_tips_index", 0);
    // A missing extra defaults to 0, so the page is tip1.html; an index of 2 gives tip3.html.
    this.tipIndex = intExtra + 1;
    if (!AppPreferences.isPremium(this)) {
      FullScreenAdManager.getInstance().showFullScreenAd(this);
    }
    this.webView = (WebView) findViewById(R.id.webView);
    this.progressBar = (ProgressBar) findViewById(R.id.progress_bar);
    loadPage("file:///android_asset/tips_html/tip" + this.tipIndex + ".html");
  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
    FullScreenAdManager.getInstance().clearCallbacks();
  }
}
