/*
 * Static helpers for Android SharedPreferences, device language, display metrics and WebView text
 * zoom. The preference helpers open the named store in MODE_PRIVATE, and catch and log every
 * exception, so they fall back to the given default or do nothing. getDeviceLanguage builds a
 * language tag from the default Locale, then lets a saved "prefLanguage" value override it: first
 * from the default preferences, then from the "conf" store.
 */
package mimosa.ieltspractice.ieltsenglish.listening.dictionary.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.webkit.WebView;

import java.util.Locale;

/**
 * Shared preferences utility class.
 */
public class AndroidUtil {
    /**
     * Reads an int from the named store, opened in MODE_PRIVATE (private to this app). Any failure
     * is logged and defaultVal is returned, so callers never see an exception.
     */
    public static final int getSharedInt(final Context context,
                                         final String storeName, final String propertyName, final int defaultVal) {
        try {
            SharedPreferences sp = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
            return sp.getInt(propertyName, defaultVal);
        } catch (Exception e) {
            Log.e("AndroidUtil", e.getMessage(), e);
        }
        return defaultVal;
    }

    /**
     * Returns defaultVal on any failure, for example when the key holds a non-string value and
     * getString throws ClassCastException.
     */
    public static final String getSharedString(final Context context,
                                               final String storeName, final String propertyName,
                                               final String defaultVal) {
        try {
            SharedPreferences sp = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
            return sp.getString(propertyName, defaultVal);
        } catch (Exception e) {
            Log.e("AndroidUtil", e.getMessage(), e);
        }
        return defaultVal;
    }

    /**
     * Get the user's chosen language, falling back to the device language.
     */
    public static final String getDeviceLanguage(Context context) {
        Locale locale = Locale.getDefault();
        String language = locale.getLanguage();
        // Chinese keeps its country, so a zh_TW locale gives "zh-TW", while a zh locale with no
        // country gives plain "zh".
        if (locale.getLanguage().equalsIgnoreCase("zh")) {
            language = locale.getLanguage() + "-" + locale.getCountry();
            if (locale.getCountry() == null || locale.getCountry().equals("")) {
                language = locale.getLanguage();
            }
        } else if (locale.getLanguage().equalsIgnoreCase("in")) {
            // The locale language code "in" with country "ID" is rewritten to "id"; "in" with any
            // other country stays "in".
            if (locale.getCountry().equalsIgnoreCase("ID")) {
                language = "id";
            }
        }
        String userLanguage = language;
        // With a null context, no preferences are read and the tag comes from the device locale
        // alone.
        if (context != null) {
            try {
                SharedPreferences sp = PreferenceManager
                        .getDefaultSharedPreferences(context);
                userLanguage = sp.getString("prefLanguage", language);
            } catch (ClassCastException e) {
                Log.e("AndroidUtil", e.getMessage(), e);
            }
            // a non-empty value saved in conf overrides the preference
            String confLanguage = AndroidUtil.getSharedString(context, "conf",
                    "prefLanguage", "");
            if (confLanguage != null && !"".equals(confLanguage))
                userLanguage = confLanguage;
        }
        // "-1" keeps the device language
        if (!userLanguage.equals("-1")) {
            // Underscores become hyphens, so a stored "pt_BR" is returned as "pt-BR".
            language = userLanguage.replace("_", "-");
        }
        Log.d("AndroidUtil", "*** deviceLocale = " + locale
                + ", userLanguage = " + language);
        return language;
    }

    /**
     * Fills a new DisplayMetrics from the activity's default display; a null activity throws
     * NullPointerException.
     */
    public static DisplayMetrics getDisplayMetrics(Activity activity) {
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics outMetrics = new DisplayMetrics();
        display.getMetrics(outMetrics);
        return outMetrics;
    }

    public static final void putSharedInt(final Context context,
                                          final String storeName, final String propertyName, final int val) {
        try {
            SharedPreferences sp = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
            Editor editor = sp.edit();
            editor.putInt(propertyName, val);
            // commit writes synchronously, whereas removeSharedPref uses apply, which writes to
            // disk in the background.
            editor.commit();
        } catch (Exception e) {
            Log.e("AndroidUtil", e.getMessage(), e);
        }
    }


    /**
     * Remove shared preference.
     */
    public static final void removeSharedPref(final Context context,
                                              final String storeName, final String propertyName) {
        try {
            SharedPreferences sp = context.getSharedPreferences(storeName, Context.MODE_PRIVATE);
            if (sp != null) {
                Editor editor = sp.edit();
                editor.remove(propertyName);
                editor.apply();
            }
        } catch (Exception e) {
            Log.e("AndroidUtil", e.getMessage(), e);
        }
    }

    /**
     * Set text zoom for WebView.
     */
    public static void setTextZoom(WebView webView, int scalePercent) {
        // The value is a percentage, where 100 is the normal text size and 150 is one and a half
        // times larger.
        webView.getSettings().setTextZoom(scalePercent);
    }
}
