/*
 * Loads and shows AdMob interstitial ads from a single process-wide instance. The constructor
 * starts a load, and each successful load appends the ad to loadedAds. showFullScreenAd logs a
 * Firebase Analytics event and calls showFullScreenAdWithCallback with a callback that logs
 * dismiss, show and show-failure events. That method shows the first loaded ad only if a Remote
 * Config interval has passed since the last show, moves the ad to shownAds, and loads a
 * replacement when the queue empties. clearCallbacks later detaches the callbacks from every shown
 * ad.
 */
package mimosa.ieltspractice.ieltsenglish.listening.utils.ad;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.util.ArrayList;

import mimosa.ieltspractice.ieltsenglish.listening.base.GlobalApplication;

public class FullScreenAdManager {
    public static String TAG = "FullScreenAdUtils";

    private static FullScreenAdManager instance;

    /**
     * Ads ready to show, oldest first. It is filled asynchronously by onAdLoaded and drained by
     * showFullScreenAdWithCallback.
     */
    private ArrayList<InterstitialAd> loadedAds = new ArrayList<>(1);
    private Context context;
    /**
     * Wall-clock milliseconds of the last successful show. It is 0 at start, so the first show is
     * never held back by the interval.
     */
    private long lastShownTime;

    /**
     * Ads already shown, kept so clearCallbacks can reach them.
     */
    private ArrayList<InterstitialAd> shownAds = new ArrayList<>();
    /**
     * Assigned in loadAd, which the constructor calls, so it is set before any show attempt.
     */
    private FirebaseRemoteConfig remoteConfig;

    public FullScreenAdManager() {
        // Uses the application context, so the singleton does not hold an Activity.
        this.context = GlobalApplication.getInstance();
        loadAd();
    }

    public static FullScreenAdManager getInstance() {
        synchronized (FullScreenAdManager.class) {
            synchronized (FullScreenAdManager.class) {
                // Created lazily on the first call; the class lock stops two threads from each
                // building an instance.
                if (instance == null) {
                    instance = new FullScreenAdManager();
                }

                return instance;
            }
        }
    }

    public void loadAd() {
        remoteConfig = FirebaseRemoteConfig.getInstance();
        try {
            AdRequest adRequest = new AdRequest.Builder().build();
            // Asynchronous: the ad arrives later in onAdLoaded, so loadedAds has not grown yet
            // when this returns.
            InterstitialAd.load(context, AdUnitIds.fullScreenAdUnitId, adRequest, new InterstitialAdLoadCallback() {
                @Override
                public void onAdFailedToLoad(LoadAdError error) {
                    // Failures are only logged. The next show attempt that finds an empty queue
                    // starts a new load.
                    Log.i(TAG, "onAdFailedToLoad" + error.getMessage());
                }

                @Override
                public void onAdLoaded(InterstitialAd ad) {
                    loadedAds.add(ad);
                    Log.d(TAG, "initFullScreenAd call -> onAdLoaded, mInterstitialAd.size = " + loadedAds.size());
                    Log.i(TAG, "onAdLoaded");
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }
    }

    public boolean showFullScreenAd(final Activity activity) {
        boolean shown = false;

        final FirebaseAnalytics analytics = FirebaseAnalytics.getInstance(activity);

        Bundle iniFullScreenAd = new Bundle();
        iniFullScreenAd.putString("activity_class", "ads_fullscreen_util");
        iniFullScreenAd.putString("function_content", "showFullScreenAd(Activity activity) call");
        iniFullScreenAd.putString("content_type", "log");

        // Logged on every call, before it is known whether an ad will actually be shown.
        analytics.logEvent("showFullAds", iniFullScreenAd);

        // The callback captures analytics and logs one event per full-screen step, each tagged by
        // its function_content value.
        shown = showFullScreenAdWithCallback(activity, new FullScreenContentCallback() {
            @Override
            public void onAdDismissedFullScreenContent() {
                // Called when fullscreen content is dismissed.
                Log.d(TAG, "The ad was dismissed.");

                Bundle iniFullScreenAd = new Bundle();
                iniFullScreenAd.putString("activity_class", "ads_fullscreen_util");
                iniFullScreenAd.putString("function_content", "onAdDismissedFullScreenContent");
                iniFullScreenAd.putString("content_type", "log");

                analytics.logEvent("showFullAds", iniFullScreenAd);
            }

            @Override
            public void onAdFailedToShowFullScreenContent(AdError adError) {
                // Called when fullscreen content failed to show.
                Log.d(TAG, "The ad failed to show." + adError.toString());

                Bundle iniFullScreenAd = new Bundle();
                iniFullScreenAd.putString("activity_class", "ads_fullscreen_util");
                iniFullScreenAd.putString("function_content", "onAdFailedToShowFullScreenContent");
                iniFullScreenAd.putString("content_type", "log");

                analytics.logEvent("showFullAds", iniFullScreenAd);
            }

            @Override
            public void onAdImpression() {
                super.onAdImpression();

                Log.d(TAG, "The ad was onAdImpression.");
            }

            @Override
            public void onAdShowedFullScreenContent() {
                Log.d(TAG, "The ad was shown.");

                Bundle iniFullScreenAd = new Bundle();
                iniFullScreenAd.putString("activity_class", "ads_fullscreen_util");
                iniFullScreenAd.putString("function_content", "onAdShowedFullScreenContent");
                iniFullScreenAd.putString("content_type", "log");

                analytics.logEvent("showFullAds", iniFullScreenAd);
            }
        });

        return shown;
    }


    public boolean showFullScreenAdWithCallback(Activity activity, FullScreenContentCallback callback) {
        boolean returnAd = false;

        try {
            Log.d(TAG, "showFullScreenAd call, mInterstitialAd.size = " + loadedAds.size());

            // An empty queue triggers a load, but the load completes asynchronously, so this call
            // still finds the list empty.
            if (loadedAds.size() == 0) {
                loadAd();
            }

            // Compared with a millisecond difference, so the config value is a millisecond
            // interval. For example, with a value of 60000 and the last show 30000 ms ago, the
            // method returns false. A missing key reads as 0, which never blocks.
            long interval = remoteConfig.getLong("time_between_full_screen_ads");
            long currentTime = System.currentTimeMillis();
            if (currentTime - lastShownTime < interval) {
                return false;
            }

            // On an empty list, get(0) throws IndexOutOfBoundsException, which the catch below
            // turns into a false result.
            InterstitialAd loadedAd = loadedAds.get(0);
            if (loadedAd != null) {
                loadedAd.setFullScreenContentCallback(callback);
                loadedAd.show(activity);
                // Removed right after show so the same ad is not taken from the queue again.
                loadedAds.remove(loadedAd);

                // Reloads as soon as the queue is empty so that an ad may be ready for the next
                // call.
                if (loadedAds.size() == 0) {
                    loadAd();
                }
                shownAds.add(loadedAd);

                returnAd = true;
                // The timestamp is taken after show and starts the next interval.
                lastShownTime = System.currentTimeMillis();

                Log.d(TAG, "showFullScreenAd call, destoryList.size = " + shownAds.size() + "| mInterstitialAd.size = " + loadedAds.size());
            } else {
                Log.d(TAG, "The interstitial interstitialAd wasn't ready yet.");
            }
        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        }

        return returnAd;
    }

    public void clearCallbacks() {
        try {
            if (shownAds != null && shownAds.size() > 0) {
                for (InterstitialAd ad : shownAds) {
                    if (ad != null) {
                        // Clearing the callback drops each shown ad's reference to the callback
                        // and the analytics instance it captured.
                        ad.setFullScreenContentCallback(null);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
