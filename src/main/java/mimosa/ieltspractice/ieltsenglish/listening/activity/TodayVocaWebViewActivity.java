/*
 * Shows one daily vocabulary HTML page kept in Firebase Storage inside a WebView. onCreate builds
 * the storage path from an optional file-name extra and asks Storage for a download URL; only when
 * that succeeds does it pass the URL to loadPage. A failure shows a toast and leaves the WebView
 * empty. A full-screen ad is requested for non-premium users while the request runs, and onDestroy
 * clears the shared ad manager's callbacks. Back presses step through WebView history before
 * leaving the activity.
 */
package mimosa.ieltspractice.ieltsenglish.listening.activity;

import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.storage.FirebaseStorage;
import com.google.firebase.storage.StorageReference;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.util.AppPreferences;
import mimosa.ieltspractice.ieltsenglish.listening.utils.ad.FullScreenAdManager;

public class TodayVocaWebViewActivity extends AppCompatActivity {
    WebView webView;
    ProgressBar progressBar;
    private String vocaFile;

    /**
     * These Storage handles are created when the activity object is constructed, before onCreate
     * runs.
     */
    FirebaseStorage storage = FirebaseStorage.getInstance();
    StorageReference storageReference = storage.getReference();
    /**
     * Default page, used when the intent carries no file name or an empty one.
     */
    private String htmlPath = "ielts_voca/everyday_voca/output_html/voca_day_0.html";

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
            // Returning false lets links open inside this WebView, which onBackPressed can then
            // walk back through.
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                return false;
            }

            public void onPageFinished(WebView webView, String url) {
                if (TodayVocaWebViewActivity.this.progressBar != null) {
                    TodayVocaWebViewActivity.this.progressBar.setVisibility(View.GONE);
                }
                super.onPageFinished(webView, url);
            }
        });
        this.webView.loadUrl(url);
    }

    @Override
    public void onBackPressed() {
        // Pops WebView history first, so Back after following a link returns to the earlier page
        // instead of closing the screen.
        if (this.webView.canGoBack()) {
            this.webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_policy);
        this.vocaFile = getIntent().getStringExtra("EXTRA_TODAY_VOCA_FILE");

        this.webView = (WebView) findViewById(R.id.webView);
        this.progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        // Only a non-null, non-empty name replaces the default; for example voca_day_5.html
        // becomes ielts_voca/everyday_voca/output_html/voca_day_5.html.
        if (vocaFile != null) {
            if (!vocaFile.equals("")) {
                htmlPath = "ielts_voca/everyday_voca/output_html/" + vocaFile;
            }
        }

        // resolve the download URL of the page in Firebase Storage, then show it
        storageReference.child(htmlPath).getDownloadUrl().addOnSuccessListener(new OnSuccessListener<Uri>() {
            @Override
            public void onSuccess(Uri uri) {
                // Task listeners registered without an executor run on the main thread, so the
                // WebView can be touched directly here.
                loadPage(uri.toString());
            }
        }).addOnFailureListener(new OnFailureListener() {
            @Override
            public void onFailure(Exception e) {
                Toast.makeText(TodayVocaWebViewActivity.this, "Something wrong! Please access later!", Toast.LENGTH_LONG).show();

            }
        });
        if (!AppPreferences.isPremium(this)) {
            FullScreenAdManager.getInstance().showFullScreenAd(this);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FullScreenAdManager.getInstance().clearCallbacks();
    }
}
