/*
 * Ads follow the stored premium flag alone: a user that AppPreferences reports as premium gets no
 * ads.
 */
package mimosa.ieltspractice.ieltsenglish.listening.helper;

import android.content.Context;

import mimosa.ieltspractice.ieltsenglish.listening.util.AppPreferences;

public final class AdFreeHelper {
    /** Premium members see no ads. */
    public static boolean isAdFree(Context context) {
        return AppPreferences.isPremium(context);
    }
}
