/*
 * Chooses an index into AppConstants.LANGUAGE_CODES for the user's language. It first matches the
 * default locale's language code, and if that fails it maps the telephony country code to a name
 * in AppConstants.LANGUAGE_NAMES. Index 27 is both the fallback and the "no match yet" marker, and
 * any result outside LANGUAGE_CODES is reset to it.
 */
package mimosa.ieltspractice.ieltsenglish.listening.util;

import android.content.Context;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Locale;

import mimosa.ieltspractice.ieltsenglish.listening.AppConstants;

public class LanguageUtils {
    public static int getLanguageIndex(Context context) {
        int languageIndex = 27;
        String language = Locale.getDefault().getLanguage();
        // The loop does not stop at a match, so a duplicated code yields its later index. A locale
        // matching index 27 itself counts as unmatched and goes on to the country check.
        for (int i = 0; i < AppConstants.LANGUAGE_CODES.length; i++) {
            if (language.equals(AppConstants.LANGUAGE_CODES[i])) {
                languageIndex = i;
            }
        }

        if (languageIndex == 27) {
            ArrayList<String> arrayList;
            String contry = LocationUtils.getCountryCode(context);
            contry = contry.toUpperCase();
            // The position found in LANGUAGE_NAMES is used as a LANGUAGE_CODES index, so the two
            // arrays are read as parallel.
            arrayList = new ArrayList<>(Arrays.asList(AppConstants.LANGUAGE_NAMES));

            // Example: no locale match and SIM "jp" give "JP" and the index of "Japanese". If that
            // name is missing, indexOf gives -1, which is reset below.
            if (contry.contains("KR")) {
                languageIndex = arrayList.indexOf("Korean");
            } else if (contry.contains("JP")) {
                languageIndex = arrayList.indexOf("Japanese");
            } else if (contry.contains("VN")) {
                languageIndex = arrayList.indexOf("Vietnamese");
            } else if (contry.contains("TW")) {
                languageIndex = arrayList.indexOf("Chinese, Traditional");
            } else if (contry.contains("IN")) {
                languageIndex = arrayList.indexOf("Hindi");
            } else if (contry.contains("BR")) {
                languageIndex = arrayList.indexOf("Brazilian");
            } else if (contry.contains("RU")) {
                languageIndex = arrayList.indexOf("Russian");
            } else if (contry.contains("UZ")) {
                languageIndex = arrayList.indexOf("Uzbek");
            } else if (contry.contains("ID")) {
                languageIndex = arrayList.indexOf("Indonesian");
            } else if (contry.contains("IT")) {
                languageIndex = arrayList.indexOf("Italian");
            } else if (contry.contains("PK")) {
                languageIndex = arrayList.indexOf("Urdu");
            } else if (contry.contains("BD")) {
                languageIndex = arrayList.indexOf("Bengali");
            } else if (contry.contains("IR")) {
                languageIndex = arrayList.indexOf("Persian");
            }
        }

        // Catches -1 from indexOf and any name index beyond LANGUAGE_CODES.
        if (languageIndex < 0 || languageIndex >= AppConstants.LANGUAGE_CODES.length) {
            languageIndex = 27;
        }

        return languageIndex;
    }
}
