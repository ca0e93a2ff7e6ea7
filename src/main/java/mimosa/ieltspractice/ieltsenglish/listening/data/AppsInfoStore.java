/*
 * Writes the raw response under KEY without parsing it; AppConfigStore decides at read time
 * whether it is usable.
 */
package mimosa.ieltspractice.ieltsenglish.listening.data;

import android.content.Context;

import mimosa.ieltspractice.ieltsenglish.listening.util.AppPreferences;

/**
 * Keeps the last apps_info.json response; AppConfigStore reads it.
 */
public final class AppsInfoStore {
    /**
     * Package-private so AppConfigStore, in the same package, reads the same key.
     */
    static final String KEY = "APPS_INFO_JSON";

    public static void saveAppsInfo(Context context, String json) {
        AppPreferences.putString(context, KEY, json);
    }
}
