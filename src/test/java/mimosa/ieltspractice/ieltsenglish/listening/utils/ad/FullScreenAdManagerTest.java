/*
 * Tests FullScreenAdManager's choice of whether to show an interstitial. One test lets the real
 * load fail, then checks that showing returns false and the activity keeps running. The other puts
 * two counting ads straight into the private loadedAds list, then checks that only the first show
 * call within the Remote Config spacing shows an ad.
 */
package mimosa.ieltspractice.ieltsenglish.listening.utils.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.util.List;

import mimosa.english.ieltpractice.listening.R;

@RunWith(RobolectricTestRunner.class)
public class FullScreenAdManagerTest {
    private final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();

    /**
     * A fake interstitial that only counts show calls and ignores the callback, so no real ad
     * content is needed.
     */
    static class CountingAd extends InterstitialAd {
        int shows;

        @Override
        public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        }

        @Override
        public void show(Activity activity) {
            shows++;
        }
    }

    @Test
    public void failedLoadLetsTheScreenGoOn() {
        FullScreenAdManager manager = new FullScreenAdManager();
        shadowOf(Looper.getMainLooper()).idle(); // the load reports no fill
        // With no ad loaded, the call returns false, leaving the caller to go on without an ad.
        assertFalse(manager.showFullScreenAdWithCallback(activity, new FullScreenContentCallback() {
        }));
        assertFalse(activity.isFinishing());
    }

    @SuppressWarnings("unchecked")
    @Test
    public void secondAdWithinSpacingIsNotShown() throws Exception {
        // The defaults supply the spacing value the manager checks between shows.
        FirebaseRemoteConfig.getInstance().setDefaultsAsync(R.xml.remote_config_defaults);
        FullScreenAdManager manager = new FullScreenAdManager();
        // Reflection fills the private list directly, so the test gets ready ads without any
        // loading.
        Field field = FullScreenAdManager.class.getDeclaredField("loadedAds");
        field.setAccessible(true);
        CountingAd first = new CountingAd();
        CountingAd second = new CountingAd();
        ((List<InterstitialAd>) field.get(manager)).add(first);
        ((List<InterstitialAd>) field.get(manager)).add(second);

        // The first call shows the first ad. The second, made right away, falls inside the
        // spacing, returns false and leaves the second ad unshown.
        assertTrue(manager.showFullScreenAdWithCallback(activity, null));
        assertFalse(manager.showFullScreenAdWithCallback(activity, null));
        assertEquals(1, first.shows);
        assertEquals(0, second.shows);
    }
}
