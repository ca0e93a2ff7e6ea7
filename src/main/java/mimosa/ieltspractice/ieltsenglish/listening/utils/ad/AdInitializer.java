package mimosa.ieltspractice.ieltsenglish.listening.utils.ad;

import com.google.android.gms.ads.MobileAds;

import mimosa.ieltspractice.ieltsenglish.listening.base.GlobalApplication;

/**
 * Starts the ads SDK once for the process; GlobalApplication calls it after setting its instance.
 */
public final class AdInitializer {
    public static void init() {
        MobileAds.initialize(GlobalApplication.getInstance(), status -> {
        });
    }
}
