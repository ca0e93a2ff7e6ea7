/*
 * Returns true only when the connectivity service exists, an active network is present and that
 * network reports itself connected; every other case gives false.
 */
package mimosa.ieltspractice.ieltsenglish.listening.util;

import android.content.Context;
import android.net.ConnectivityManager;

public class NetworkUtils {

    public static boolean isNetworkConnected(Context context) {
        ConnectivityManager cm =
                (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm != null && cm.getActiveNetworkInfo() != null &&
                cm.getActiveNetworkInfo().isConnected()) {
            return true;
        }
        return false;
    }
}
