package mimosa.ieltspractice.ieltsenglish.listening.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * App and screen facts sent with analytics events and used by the translate popup.
 */
public final class NetworkUtils2 {
    public static String getAppId(Context context) {
        return context.getPackageName();
    }

    /** The installed version code, or 0 when the package cannot be read. */
    @SuppressWarnings("deprecation")
    public static int getAppVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }
}
