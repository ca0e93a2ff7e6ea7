/*
 * Shows lesson details. During data setup it warns when no network is available and, when ads are
 * enabled, asks FullScreenAdManager to show a full-screen ad. The layout comes from getLayoutId,
 * and the overrides are the hooks BaseActivity defines. adsEnabled and analytics are inherited.
 * The ad callback records in isAdShown whether the ad is on screen. It logs each of its three
 * events to analytics under the same event name, showFullAds, and only function_content tells them
 * apart.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.lesson;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.material.snackbar.BaseTransientBottomBar;
import com.google.android.material.snackbar.Snackbar;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.base.BaseActivity;
import mimosa.ieltspractice.ieltsenglish.listening.binding.ActivityLessonDetailsBinding;
import mimosa.ieltspractice.ieltsenglish.listening.util.NetworkUtils3;
import mimosa.ieltspractice.ieltsenglish.listening.utils.ad.FullScreenAdManager;

public class LessonDetailsActivity extends BaseActivity {
    /**
     * Null until the first ad callback arrives. It is true from the moment the ad shows until it
     * is dismissed or fails.
     */
    private Boolean isAdShown;

    @Override
    public void initViews() {
        ActivityLessonDetailsBinding.inflate(getLayoutInflater());
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_lesson_details;
    }


    @Override
    public void initData() {
        if (!NetworkUtils3.isNetworkAvailable(this)) {
            // android.R.id.content is the activity's root content view. LENGTH_INDEFINITE keeps
            // the warning on screen until it is dismissed or replaced, instead of timing out.
            Snackbar snackbar = Snackbar.make(findViewById(android.R.id.content),
                    getString(R.string.this_feature_may_not_work_properly_without_internet),
                    BaseTransientBottomBar.LENGTH_INDEFINITE);
            snackbar.show();
        }

        // adsEnabled is inherited from BaseActivity. When it is false, no callback is built and
        // showFullScreenAdWithCallback is never called.
        if (adsEnabled) {

            FullScreenContentCallback fullScreenContentCallback = new FullScreenContentCallback() {
                @Override
                public void onAdDismissedFullScreenContent() {
                    // Dismissal and failure both set the flag to false, so the flag reads false
                    // once no ad is on screen.
                    isAdShown = false;
                    Log.d("OMG_LOGTAG", "The ad was dismissed.");
                    Bundle params = new Bundle();
                    params.putString("activity_class", "ads_fullscreen_util");
                    params.putString("function_content", "onAdDismissedFullScreenContent");
                    params.putString("content_type", "log");
                    analytics.logEvent("showFullAds", params);
                }

                @Override
                public void onAdFailedToShowFullScreenContent(AdError adError) {
                    isAdShown = false;
                    // The AdError text goes only to the debug log. The analytics bundle carries
                    // the same three keys as the other callbacks and no error detail.
                    Log.d("OMG_LOGTAG", "The ad failed to show." + adError.toString());
                    Bundle params = new Bundle();
                    params.putString("activity_class", "ads_fullscreen_util");
                    params.putString("function_content", "onAdFailedToShowFullScreenContent");
                    params.putString("content_type", "log");
                    analytics.logEvent("showFullAds", params);
                }

                @Override
                public void onAdShowedFullScreenContent() {
                    isAdShown = true;
                    Log.d("OMG_LOGTAG", "The ad was shown.");
                    Bundle params = new Bundle();
                    params.putString("activity_class", "ads_fullscreen_util");
                    params.putString("function_content", "onAdShowedFullScreenContent");
                    params.putString("content_type", "log");
                    analytics.logEvent("showFullAds", params);
                }
            };

            // The callback passed here is the one that receives the showed, dismissed and failed
            // events above.
            FullScreenAdManager.getInstance().showFullScreenAdWithCallback(this, fullScreenContentCallback);
        }

    }

    @Override
    public void initListeners() {


    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        // This only delegates to the superclass, so no permission result is acted on in this
        // class.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
