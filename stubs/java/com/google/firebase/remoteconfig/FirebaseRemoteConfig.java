// Stand-in for com.google.firebase.remoteconfig.FirebaseRemoteConfig (Firebase Remote Config,
// refused by Maven Central). Defaults come from the app's XML resource
// (<defaultsMap><entry><key/><value/></entry>...), read with the context FirebaseApp holds. A fetch
// reads <stubs.data>/remote_config.json (a flat JSON object of key → value) when present; the
// activated values and the fetch time are kept in the app's shared preferences, as the real SDK
// keeps them on disk, so fetchAndActivate reports true only when the values changed.
package com.google.firebase.remoteconfig;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.xmlpull.v1.XmlPullParser;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Pattern;

public class FirebaseRemoteConfig {
    private static final Pattern TRUE = Pattern.compile("^(1|true|t|yes|y|on)$", Pattern.CASE_INSENSITIVE);
    private static final Pattern FALSE = Pattern.compile("^(0|false|f|no|n|off|)$", Pattern.CASE_INSENSITIVE);
    private static final String PREFS = "stubs_firebase_remote_config";
    private static FirebaseRemoteConfig instance;

    private final int generation;
    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    private long minimumFetchIntervalInSeconds = 12 * 3600;
    private long lastFetchMillis;

    private FirebaseRemoteConfig(int generation) {
        this.generation = generation;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            Map<String, String> stored = new Gson().fromJson(prefs.getString("active", "{}"),
                    new TypeToken<Map<String, String>>() {}.getType());
            if (stored != null) active = stored;
            lastFetchMillis = prefs.getLong("last_fetch", 0);
        }
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        int generation = FirebaseApp.generation();
        if (instance == null || instance.generation != generation) {
            instance = new FirebaseRemoteConfig(generation);
        }
        return instance;
    }

    private static SharedPreferences prefs() {
        Context context = FirebaseApp.getApplicationContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public synchronized Task<Void> setConfigSettingsAsync(FirebaseRemoteConfigSettings settings) {
        minimumFetchIntervalInSeconds = settings.getMinimumFetchIntervalInSeconds();
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> setDefaultsAsync(int resourceId) {
        Context context = FirebaseApp.getApplicationContext();
        if (context == null) return Tasks.forException(new IllegalStateException("FirebaseApp is not initialized"));
        Map<String, String> parsed = new HashMap<>();
        try (XmlResourceParser parser = context.getResources().getXml(resourceId)) {
            String tag = null, key = null, value = null;
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlPullParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlPullParser.TEXT) {
                    if ("key".equals(tag)) key = parser.getText().trim();
                    else if ("value".equals(tag)) value = parser.getText();
                } else if (event == XmlPullParser.END_TAG) {
                    if ("entry".equals(parser.getName())) {
                        if (key != null) parsed.put(key, value == null ? "" : value);
                        key = null;
                        value = null;
                    }
                    tag = null;
                }
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        defaults.clear();
        defaults.putAll(parsed);
        return Tasks.forResult(null);
    }

    /**
     * Within the minimum interval the last fetched values are reused, so nothing changes. The
     * result is true when the activated values differ from the ones active before.
     */
    public synchronized Task<Boolean> fetchAndActivate() {
        long now = System.currentTimeMillis();
        if (lastFetchMillis != 0 && now - lastFetchMillis < minimumFetchIntervalInSeconds * 1000) {
            return Tasks.forResult(false);
        }
        File file = new File(FirebaseApp.dataDir(), "remote_config.json");
        // A missing file fails the task with FileNotFoundException, and unreadable JSON fails it
        // with the parser's own exception, whereas the real SDK fetches from the Remote Config
        // backend and fails with its FirebaseRemoteConfigException types.
        if (!file.isFile()) return Tasks.forException(new java.io.FileNotFoundException("No remote config at " + file));
        Map<String, String> fetched = new HashMap<>();
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
            for (Map.Entry<String, JsonElement> entry : json.entrySet()) {
                JsonElement v = entry.getValue();
                fetched.put(entry.getKey(), v.isJsonPrimitive() ? v.getAsString() : v.toString());
            }
        } catch (Exception e) {
            return Tasks.forException(e);
        }
        lastFetchMillis = now;
        boolean changed = !fetched.equals(active);
        active = fetched;
        SharedPreferences prefs = prefs();
        if (prefs != null) {
            prefs.edit().putString("active", new Gson().toJson(active)).putLong("last_fetch", now).apply();
        }
        return Tasks.forResult(changed);
    }

    private synchronized String[] sources(String key) {
        return new String[] {active.get(key), defaults.get(key)};
    }

    public String getString(String key) {
        for (String value : sources(key)) {
            if (value != null) return value;
        }
        return "";
    }

    public boolean getBoolean(String key) {
        for (String value : sources(key)) {
            if (value == null) continue;
            if (TRUE.matcher(value).matches()) return true;
            if (FALSE.matcher(value).matches()) return false;
        }
        return false;
    }

    public long getLong(String key) {
        for (String value : sources(key)) {
            if (value == null) continue;
            try {
                return Long.parseLong(value.trim());
            } catch (NumberFormatException ignored) {
                // falls through to the next source, as the real SDK does
            }
        }
        return 0L;
    }
}
