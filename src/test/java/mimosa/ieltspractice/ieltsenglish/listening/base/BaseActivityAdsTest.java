/*
 * Checks the banner area of a BaseActivity screen, using ConfigTranslateActivity as the host.
 * setUp registers Picasso and stores a self-promotion list with one app before the screen opens.
 * openScreen then idles the main looper so that the banner outcome is applied. Without a fill, the
 * self_ad container is expected to show that one app and adView to be cleared. A premium member
 * gets neither container filled.
 */
package mimosa.ieltspractice.ieltsenglish.listening.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.squareup.picasso.PicassoProvider;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.activity.ConfigTranslateActivity;
import mimosa.ieltspractice.ieltsenglish.listening.data.AppsInfoStore;
import mimosa.ieltspractice.ieltsenglish.listening.util.DateFormatter;

/** The banner area of a BaseActivity screen falls back to the self-promotion banner. */
@RunWith(RobolectricTestRunner.class)
public class BaseActivityAdsTest {
    /**
     * One self_ads entry. Its app_name, "Other App", is what the fallback banner is expected to
     * show in R.id.title.
     */
    private static final String APPS_INFO = "{\"self_ads\":[{\"market_url\":\"market://details?id=com.example.other\","
            + "\"app_name\":\"Other App\",\"package\":\"com.example.other\",\"app_des\":\"Listen daily\","
            + "\"app_icon\":\"http://127.0.0.1:9/icon.png\",\"action\":\"Install\"}]}";

    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Robolectric.setupContentProvider(PicassoProvider.class);
        // Saved before any screen is built, so the screen finds the list when the banner falls
        // back.
        AppsInfoStore.saveAppsInfo(context, APPS_INFO);
    }

    private ConfigTranslateActivity openScreen() {
        ConfigTranslateActivity activity = Robolectric.buildActivity(ConfigTranslateActivity.class).setup().get();
        // The banner result is handled on the main looper after setup, so assertions made before
        // this idle would see an empty area.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    @Test
    public void noFillShowsSelfPromotionBanner() {
        ConfigTranslateActivity activity = openScreen();
        LinearLayout selfAd = activity.findViewById(R.id.self_ad);
        assertEquals(1, selfAd.getChildCount());
        assertEquals("Other App", ((TextView) selfAd.findViewById(R.id.title)).getText().toString());
        // The banner that got no fill must not stay referenced once the self-promotion banner
        // replaces it.
        assertNull("the failed banner is destroyed", activity.adView);
    }

    @Test
    public void premiumUserGetsNoBanner() {
        // Set before openScreen so the screen sees the premium flag when it decides about banners.
        // Both containers must then stay empty.
        DateFormatter.setPremiumMember(true, context);
        ConfigTranslateActivity activity = openScreen();
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.self_ad)).getChildCount());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.banner_ad)).getChildCount());
    }
}
