/*
 * Parses the raw apps-info text saved by AppsInfoStore and returns one of its app lists,
 * re-serialized as a JSON array string. Both public getters share getApps and differ only in the
 * key used when the stored text is an object.
 */
package mimosa.ieltspractice.ieltsenglish.listening.data;

import android.content.Context;

import org.json.JSONArray;
import org.json.JSONObject;

import mimosa.ieltspractice.ieltsenglish.listening.util.AppPreferences;

/**
 * Read side of the stored apps info. The info is either a JSON array of apps, used for both
 * lists, or an object whose "recommended_apps" and "self_ads" arrays hold them. Each app has
 * market_url, app_name, package, app_des, app_icon and action. "" when nothing usable is stored.
 */
public final class AppConfigStore {

    public static String getRecommendedApps(Context context) {
        return getApps(context, "recommended_apps");
    }

    public static String getSelfAdsJson(Context context) {
        return getApps(context, "self_ads");
    }

    private static String getApps(Context context, String key) {
        // Trimmed so leading whitespace does not hide the first bracket. An empty store matches
        // neither branch and reaches the final return.
        String json = AppPreferences.getString(context, AppsInfoStore.KEY, "").trim();
        try {
            if (json.startsWith("[")) {
                // Parsing and re-serializing checks that the array is valid JSON. Malformed text
                // throws, is logged, and yields "".
                return new JSONArray(json).toString();
            }
            if (json.startsWith("{")) {
                JSONArray apps = new JSONObject(json).optJSONArray(key);
                return apps != null ? apps.toString() : "";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }
}
