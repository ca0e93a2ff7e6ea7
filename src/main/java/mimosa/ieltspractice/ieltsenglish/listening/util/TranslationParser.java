/*
 * Pulls the first translatedText out of a JSON body shaped as data.translations[0]. A malformed
 * body, missing key, empty array or non-string value is logged and yields null.
 */
package mimosa.ieltspractice.ieltsenglish.listening.util;

import android.util.Log;

import org.json.JSONArray;
import org.json.JSONObject;

public class TranslationParser {

    public static String parseTranslation(String response) {
        String translatedResult = null;
        try {
            JSONObject result = new JSONObject(response);
            JSONArray translationsArray =  result.getJSONObject("data")
                    .getJSONArray("translations");
            JSONObject translation = (JSONObject) translationsArray.get(0);

            translatedResult = (String) translation.get("translatedText");
        } catch (Exception e) {
            Log.e("OMG_LOGTAG" ,"handleTranslateResponse: " , e);
        }
        return translatedResult;
    }
}
