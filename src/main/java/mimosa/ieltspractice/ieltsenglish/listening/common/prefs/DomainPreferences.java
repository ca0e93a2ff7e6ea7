/*
 * Thin layer over AndroidUtil's shared-preference helpers that names the arguments for per-site
 * settings: group picks the store and domain is the key inside it. Each method forwards its
 * arguments unchanged, so defaults and storage behavior are AndroidUtil's.
 */
package mimosa.ieltspractice.ieltsenglish.listening.common.prefs;

import android.content.Context;

import mimosa.ieltspractice.ieltsenglish.listening.dictionary.util.AndroidUtil;

/**
 * Per-domain settings: each group (e.g. "site.webview.font.size") is a preference store keyed by
 * the site's domain.
 */
public final class DomainPreferences {
    /**
     * Private, since the class only offers static forwards.
     */
    private DomainPreferences() {
    }

    public static String getString(Context context, String group, String domain, String defaultValue) {
        return AndroidUtil.getSharedString(context, group, domain, defaultValue);
    }

    public static int getInt(Context context, String group, String domain, int defaultValue) {
        return AndroidUtil.getSharedInt(context, group, domain, defaultValue);
    }

    public static void putInt(Context context, String group, String domain, int value) {
        AndroidUtil.putSharedInt(context, group, domain, value);
    }

    public static void remove(Context context, String group, String domain) {
        AndroidUtil.removeSharedPref(context, group, domain);
    }
}
