// Stand-in for net.gotev.speech.SpeechUtil (gotev speech is not served by Maven Central).
package net.gotev.speech;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public final class SpeechUtil {
    private static final String GOOGLE_APP = "com.google.android.googlequicksearchbox";

    private SpeechUtil() {
    }

    /** Opens the Google app's store page, whose speech service does the recognising. */
    public static void redirectUserToGoogleAppOnPlayStore(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + GOOGLE_APP));
        if (!(context instanceof Activity)) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException noStore) {
            context.startActivity(intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + GOOGLE_APP)));
        }
    }
}
