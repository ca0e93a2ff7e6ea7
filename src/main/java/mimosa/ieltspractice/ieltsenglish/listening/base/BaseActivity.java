/*
 * Base screen for the app's activities, which wires up analytics, the ad SDK and a banner ad
 * around a layout supplied by subclasses. onCreate starts analytics and MobileAds, switches ads
 * off for ad-free users, sets the content view and then calls the subclass hooks initViews,
 * initData and initListeners in that order. Each onResume builds and loads a fresh adaptive banner
 * into the ad_layout container, and each onPause pauses and destroys it. When the banner fails to
 * load, a SelfAdRenderer fills the container instead. Load timings gathered in logBuffer are sent
 * once to Firebase Analytics on the first resume more than three seconds after onCreate.
 */
package mimosa.ieltspractice.ieltsenglish.listening.base;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.RequestConfiguration;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.security.ProviderInstaller;
import com.google.firebase.analytics.FirebaseAnalytics;

import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.analytics.GAManager;
import mimosa.ieltspractice.ieltsenglish.listening.helper.AdFreeHelper;
import mimosa.ieltspractice.ieltsenglish.listening.utils.ad.AdUnitIds;
import mimosa.ieltspractice.ieltsenglish.listening.utils.ad.SelfAdRenderer;

public abstract class BaseActivity extends AppCompatActivity {

    /**
     * Set by loadAds from R.id.ad_layout; it stays null when the layout has no such view, and then
     * no banner is built.
     */
    public LinearLayout adLayout;
    protected AdView adView;
    public FirebaseAnalytics analytics;
    /**
     * Collects banner timing entries as "admob:<start>-<end>" in milliseconds since startTime,
     * with no separator, e.g. "admob:120-135admob:5400-5410" after two resumes.
     */
    public StringBuffer logBuffer = new StringBuffer();
    /**
     * Once onCreate turns this off for an ad-free user it stays off, because onCreate only
     * re-checks while it is still true.
     */
    public boolean adsEnabled = true;
    /**
     * Set in onCreate and reset to 0 after the timing log is sent, so the log goes out at most
     * once per activity instance.
     */
    public long startTime = 0L;
    /**
     * Returning -1 makes onCreate skip setContentView, so the subclass must then set its own
     * content.
     */
    public abstract int getLayoutId();

    public abstract void initViews();

    public abstract void initData();

    public abstract void initListeners();

    private Toolbar toolbar;

    /**
     * loadAds always sets this to the banner-only value; no other ad type is chosen here.
     */
    protected int adType = AD_TYPE_BANNER_ONLY;
    private static final int AD_TYPE_BANNER_ONLY = 2;
    /**
     * Guards clearAdViews so that two calls do not clear the containers and destroy the banner at
     * the same time.
     */
    private Object lock = new Object();
    /**
     * Created on the first banner failure and reused afterwards; its bitmap is recycled before
     * each reuse and in onDestroy.
     */
    public SelfAdRenderer fallbackAd = null;

    /**
     * Converts the screen width from pixels to dp for the adaptive banner, e.g. 1080 px at density
     * 2.75 gives 392.7, truncated by the cast to 392 dp.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        
        float widthPixels = outMetrics.widthPixels;
        float density = outMetrics.density;
        
        int adWidth = (int)(widthPixels / density);
        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }
    /**
     * Builds a new AdView each time, sizes the banner_ad container to the ad's pixel size, adds
     * the view and requests an ad. Any Exception or Error is printed rather than thrown, so a
     * broken ad setup never stops the activity.
     */
    private void loadBannerAd() {
        try {
            logBuffer.append("admob:"+(System.currentTimeMillis()-startTime));
            adView = new AdView(this);
            adView.setAdUnitId(AdUnitIds.bannerAdUnitId);
            
            AdSize adSize = getAdSize();
            adView.setAdSize(adSize);

            if (adView != null) {
                // The container is emptied first so that an AdView left from an earlier load is
                // not stacked beside the new one.
                LinearLayout ln = (LinearLayout) adLayout.findViewById(R.id.banner_ad);
                ln.removeAllViews();
                ViewGroup.LayoutParams layoutParams = ln.getLayoutParams();
                layoutParams.width = adSize.getWidthInPixels(this);
                layoutParams.height = adSize.getHeightInPixels(this);
                ln.setLayoutParams(layoutParams);
                ln.addView(adView);
            }
            
            AdRequest adRequest = new AdRequest.Builder().build();
            adView.loadAd(adRequest);
            
            adView.setAdListener(new com.google.android.gms.ads.AdListener() {
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    Log.e("ads", "onAdFailedToLoad"+error.toString());
                    if (adLayout != null) {
                        LinearLayout ln = (LinearLayout) adLayout.findViewById(R.id.banner_ad);
                        if (ln != null) {
                            ln.removeAllViews();
                        }
                        // Show fallback self ad
                        if (fallbackAd != null) {
                            // The old bitmap is freed before showSelfAd draws again, so repeated
                            // failures do not keep earlier images in memory.
                            fallbackAd.recycleBitmap();
                        } else {
                            fallbackAd = new SelfAdRenderer();
                        }
                        fallbackAd.showSelfAd(BaseActivity.this, adLayout);
                    }
                    destroyBannerAd();
                }
                
                @Override
                public void onAdClosed() {
                    Log.e("ads", "onAdClosed");
                }
                
                @Override
                public void onAdLoaded() {
                    Log.e("ads", "onAdLoaded");
                }
                
                @Override
                public void onAdOpened() {
                    Log.e("ads", "onAdOpened");
                }

                @Override
                public void onAdClicked() {
                    Log.e("ads", "onAdClicked");
                }
            });
            
            logBuffer.append("-"+(System.currentTimeMillis()-startTime));
        } catch (Error e) {
            e.printStackTrace();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Empties both the self-ad and banner containers and destroys the banner. It runs on every
     * onPause, so a fresh ad is built on the next resume.
     */
    public void clearAdViews() {
        synchronized (lock) {
            try {
                if (adLayout != null) {
                    LinearLayout ln = (LinearLayout) adLayout.findViewById(R.id.self_ad);
                    if (ln != null) {
                        ln.removeAllViews();
                    }
                    ln = (LinearLayout) adLayout.findViewById(R.id.banner_ad);
                    if (ln != null) {
                        ln.removeAllViews();
                    }
                }
                destroyBannerAd();
            } catch (Exception ex) {
                ex.printStackTrace();
            }
        }
    }

    /**
     * The listener is detached before destroy so that a late callback cannot act on a destroyed
     * view; the field is nulled so later null checks skip it.
     */
    public void destroyBannerAd() {
        try {
            if (adView != null) {
                adView.setAdListener(null);
                adView.destroy();
                adView = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error error) {
            error.printStackTrace();
        }
    }

    /**
     * Does nothing for ad-free users or for layouts without ad_layout; otherwise each call builds
     * a new banner.
     */
    public void loadAds(){
        if (!adsEnabled){
            return;
        }
        adLayout = findViewById(R.id.ad_layout);
        if (adLayout != null) {
            adType = AD_TYPE_BANNER_ONLY;
            Log.d("addtype","Ads_type: "+adType);
            
            loadBannerAd();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        analytics = FirebaseAnalytics.getInstance(this);
        MobileAds.initialize(
                this,
                new com.google.android.gms.ads.initialization.OnInitializationCompleteListener() {
                    @Override
                    public void onInitializationComplete(com.google.android.gms.ads.initialization.InitializationStatus initializationStatus) {}
                });
        final java.util.List<String> testDeviceIds = java.util.Arrays.asList("R3CM40EK2ZE");
        RequestConfiguration.Builder builder = new RequestConfiguration.Builder();
        builder.setTestDeviceIds(testDeviceIds);
        RequestConfiguration requestConfiguration = builder.build();
        MobileAds.setRequestConfiguration(requestConfiguration);
        System.currentTimeMillis();
        startTime = System.currentTimeMillis();
        if (adsEnabled){
            adsEnabled = !AdFreeHelper.isAdFree(this);
        }
        
        try {
            GAManager.getInstance().screenName = this.getClass().getSimpleName();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // On API level 20 or below, Google Play services updates the security provider. A
        // repairable failure posts the Play services error notification, and missing Play services
        // is ignored. A TLSv1.2 context and engine are then created, and failures there are only
        // printed.
        if (android.os.Build.VERSION.SDK_INT <= android.os.Build.VERSION_CODES.KITKAT_WATCH) {
            try {
                ProviderInstaller.installIfNeeded(this);
            } catch (GooglePlayServicesRepairableException e) {
                GooglePlayServicesUtil.showErrorNotification(e.getConnectionStatusCode(), this);
            } catch (GooglePlayServicesNotAvailableException e) {
                // Ignore
            }
            try {
                javax.net.ssl.SSLContext sslContext;
                sslContext = javax.net.ssl.SSLContext.getInstance("TLSv1.2");
                sslContext.init(null, null, null);
                sslContext.createSSLEngine();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            } catch (KeyManagementException e) {
                e.printStackTrace();
            }
        }
        if (getLayoutId() != -1) {
            setContentView(getLayoutId());
        }
        
        // The toolbar is looked up after setContentView, so only a layout that contains
        // R.id.toolbar gets a support action bar.
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        if (toolbar != null) {
            setSupportActionBar(toolbar);
        }
        // The subclass hooks run only after the content view and toolbar exist, so initViews can
        // find its views.
        initViews();
        initData();
        initListeners();
    }

    @Override
    protected void onDestroy() {
        if (fallbackAd != null) {
            fallbackAd.recycleBitmap();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The banner is paused and then destroyed by clearAdViews, so adView is null until the
        // next onResume.
        if (adView != null) {
            adView.pause();
        }
        clearAdViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // loadAds runs before resume so that the newly built AdView is the one resumed.
        loadAds();
        if (adView != null) {
            adView.resume();
        }
        //log
        if (startTime > 0){
            //if more than 3s
            if (System.currentTimeMillis() - startTime > 3000){
                // Zeroing startTime stops later resumes from sending the log again. A resume
                // within three seconds of onCreate sends nothing and leaves startTime set for a
                // later resume.
                startTime = 0;
                Bundle bundle = new Bundle();
                bundle.putString(FirebaseAnalytics.Param.ITEM_ID, "ads_base_activity");
                bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, logBuffer.toString());
                bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "log");
                analytics.logEvent(FirebaseAnalytics.Event.SELECT_CONTENT, bundle);
                Log.e("GA", logBuffer.toString());
                }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

}
