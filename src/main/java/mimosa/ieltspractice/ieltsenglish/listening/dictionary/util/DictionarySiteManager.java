/*
 * Picks a DictionarySite configuration for a source and target language pair from a JSON array
 * stored as a raw resource. Each call to lookup reloads and parses the resource, keeping only
 * active, enabled sites keyed by baseUrl, a hyphen and description. An exact key wins. Otherwise a
 * DictionarySite is built from the "*-*" entry and filled in with the requested languages.
 */
package mimosa.ieltspractice.ieltsenglish.listening.dictionary.util;

import android.content.Context;
import android.os.Build;
import android.util.Log;

import app.dictionary.model.DictionarySite;

import com.google.gson.Gson;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Manager of dictionary site and lookup user's dictionary information.
 */
public class DictionarySiteManager {
    private final Context context;
    /**
     * The raw resource id read on every lookup; nothing is cached between calls.
     */
    private final int resId;
    public DictionarySiteManager(Context ctxt, int resId) {
        this.context = ctxt;
        this.resId = resId;
    }

    private Map<String, DictionarySite> loadSites(int resId)
		throws IOException
    {
    	Map<String, DictionarySite> siteMap = new HashMap<String, DictionarySite>();
    	InputStream fis = context.getResources().openRawResource(resId);
    	// load contents
        String jsonData = "";
        // Both branches decode the stream as UTF-8. StandardCharsets exists only from API level
        // 19, so older devices look the charset up by name.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
        	jsonData = org.apache.commons.io.IOUtils.toString(fis, Charset.forName("UTF-8"));
        } else {
        	jsonData = org.apache.commons.io.IOUtils.toString(fis, StandardCharsets.UTF_8);
        }
        // parse text to DictionarySite
        Gson gson = new Gson();
        DictionarySite[] result = gson.fromJson(jsonData, DictionarySite[].class);
        for(DictionarySite d : result) {
        	// Only entries with status 1 and isEnabled true reach the map.
        	if (d.getStatus() == 1 && d.isEnabled()) {
                Log.d("DictionarySiteManager", "*** dictionary site = " + d.getSiteName() + ": " + d.getBaseUrl() + "-" + d.getDescription());
                // The key joins baseUrl and description, for example "en-zh-TW". A later entry
                // with the same key replaces an earlier one.
                siteMap.put(d.getBaseUrl() + "-" +d.getDescription(), d);
        	}
        }
		fis.close();
    	return siteMap;
    }	
    public DictionarySite lookup(String userSourceLanguage, String userTargetLanguage) {
        Log.d("DictionarySiteManager", "*** sourceLanguage = " + userSourceLanguage + ", targetLanguage = " + userTargetLanguage);
        
        Map<String, DictionarySite> siteMap = new HashMap<String, DictionarySite>();
    	// A read failure is logged, and the empty map created above is used instead.
    	try {
    		siteMap = loadSites(resId);
    	} catch (IOException e) {
    		Log.e("DictionarySiteManager", e.getMessage(), e);
    	}
    	
        DictionarySite result = null;
        // The requested pair is matched using the same "source-target" form that loadSites uses
        // for its keys.
        if (siteMap.containsKey(userSourceLanguage + "-" + userTargetLanguage)) {
        	result = siteMap.get(userSourceLanguage + "-" + userTargetLanguage);
        }
        
        if (result == null) {
        	// The fallback is built from the "*-*" template entry, and its baseUrl and description
        	// are set to the requested source and target.
        	result = new DictionarySite(siteMap.get("*-*"));
        	result.setBaseUrl(userSourceLanguage);
        	result.setDescription(userTargetLanguage);
        	// Placeholders in the template's language string are substituted. With source "en" and
        	// target "fr", "$sourceLang to $targetLang" becomes "en to fr".
        	result.setLanguage(result.getLanguage().replaceAll("\\$sourceLang", userSourceLanguage).replaceAll("\\$targetLang", userTargetLanguage));
        }
        
        Log.d("DictionarySiteManager", (result != null)? "*** Loaded user dictionary: " + result.getLanguage() : "*** Unable to load user dictionary: null");
        return result;
    }
}
