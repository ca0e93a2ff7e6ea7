/*
 * Stores app settings in two SharedPreferences files. Instance methods use the "instaget" file
 * through one editor created in the constructor and write with commit. The static helpers open
 * "TED_PREFERENCES" on every call and write with apply. Besides typed getters and setters with
 * fixed defaults, the class keeps a most-recent-first list of 50 conversation id slots, saved as
 * one comma-separated string. getLanguageCodeIndex falls back to LanguageUtils when nothing is
 * stored, and getUsageDays records the first-run time on its first call.
 */
package mimosa.ieltspractice.ieltsenglish.listening.util;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.NonNull;

import java.util.StringTokenizer;

public class AppPreferences {
    /**
     * One editor is shared by every instance setter, and each setter commits right after its put,
     * so no edit waits on a later call.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;

    public AppPreferences(Context context) {
        // The "instaget" file is separate from "TED_PREFERENCES", so rate_count and first_run_time
        // are not reachable through the static key-based helpers.
        this.prefs = context.getSharedPreferences("instaget", Context.MODE_PRIVATE);
        this.editor = this.prefs.edit();
    }

    public int getRateCount() {
        // Returns 0 until a count is stored; RatePrompter reads and advances this value.
        return this.prefs.getInt("rate_count", 0);
    }

    public void setRateCount(int rateCount) {
        this.editor.putInt("rate_count", rateCount);
        // commit writes synchronously before returning, unlike the apply used by the static
        // setters.
        this.editor.commit();
    }

    /**
     * Whole days since the first call, which stores the first-run time.
     */
    public int getUsageDays() {
        long firstRun = this.prefs.getLong("first_run_time", 0L);
        // 0L marks an unset time; the first call stores the current time, and every later call
        // measures from that stored value.
        if (firstRun == 0L) {
            firstRun = System.currentTimeMillis();
            this.editor.putLong("first_run_time", firstRun);
            this.editor.commit();
        }
        return TimeUtils.daysBetween(firstRun, System.currentTimeMillis());
    }

    public static int getLanguageCodeIndex(Context context) {
        // The default is computed from the device locale and country on every call, even when a
        // stored index exists, because Java evaluates the argument before getInt runs.
        return context.getSharedPreferences("TED_PREFERENCES", Context.MODE_PRIVATE).getInt("PREF_LANGUAGE_CODE_INDEX", LanguageUtils.getLanguageIndex(context));
    }

    public static void setLanguageCodeIndex(Context context, int languageIndex) {
        SharedPreferences prefs = context.getSharedPreferences("TED_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        // Once stored, this index replaces the locale-based default in getLanguageCodeIndex.
        editor.putInt("PREF_LANGUAGE_CODE_INDEX", languageIndex);
        editor.apply();
    }

    public static void setRepeatTime(Context context, int repeatTime) {
        SharedPreferences prefs = context.getSharedPreferences("TED_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("PREF_REPEAT_TIME_KEY", repeatTime);
        editor.apply();
    }

    public static int getRepeatTime(Context context) {
        // Returns 3 until setRepeatTime has stored a value.
        return context.getSharedPreferences("TED_PREFERENCES", Context.MODE_PRIVATE).getInt("PREF_REPEAT_TIME_KEY", 3);
    }

    public static int getNumRatesClick(Context context) {
        return context.getSharedPreferences("TED_PREFERENCES", Context.MODE_PRIVATE).getInt("PREF_NUM_RATES_CLICK", 0);
    }

    public static void setNumRatesClick(Context context, int numRatesClick) {
        SharedPreferences prefs = context.getSharedPreferences("TED_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt("PREF_NUM_RATES_CLICK", numRatesClick);
        editor.apply();
    }

    public static void setEnableSdCard(Context context, boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("TED_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("PREF_ENABLE_SD_CARD", value);
        editor.apply();
    }

    // SYNCHRONIZED UTILS
    public synchronized static void putBooleanSynchronized(Context context, String key, boolean value) {
        // The static synchronized modifier already holds the AppPreferences.class monitor, so this
        // block re-enters the same lock; it orders calls among these six synchronized helpers
        // only, not the other methods that use "TED_PREFERENCES".
        synchronized (AppPreferences.class) {
            SharedPreferences prefs = context.getSharedPreferences("TED_PREFERENCES", Context.MODE_PRIVATE);
            prefs.edit().putBoolean(key, value).apply();
        }
    }

    public synchronized static boolean getBooleanSynchronized(Context context, String key, boolean defaultValue) {
        synchronized (AppPreferences.class) {
            SharedPreferences prefs = context.getSharedPreferences("TED_PREFERENCES", Context.MODE_PRIVATE);
            return prefs.getBoolean(key, defaultValue);
        }
    }

    public synchronized static void putIntSynchronized(Context context, String key, int value) {
        synchronized (AppPreferences.class) {
            SharedPreferences prefs = context.getSharedPreferences("TED_PREFERENCES", Context.MODE_PRIVATE);
            prefs.edit().putInt(key, value).apply();
        }
    }

    public synchronized static int getIntSynchronized(Context context, String key, int defaultValue) {
        synchronized (AppPreferences.class) {
            SharedPreferences prefs = context.getSharedPreferences("TED_PREFERENCES", Context.MODE_PRIVATE);
            return prefs.getInt(key, defaultValue);
        }
    }

    public synchronized static void putLongSynchronized(Context context, String key, Long value) {
        synchronized (AppPreferences.class) {
            SharedPreferences prefs = context.getSharedPreferences("TED_PREFERENCES", Context.MODE_PRIVATE);
            // putLong takes a primitive long, so a null Long argument throws NullPointerException
            // on unboxing.
            prefs.edit().putLong(key, value).apply();
        }
    }

    public synchronized static Long getLongSynchronized(Context context, String key, Long defaultValue) {
        synchronized (AppPreferences.class) {
            SharedPreferences prefs = context.getSharedPreferences("TED_PREFERENCES", Context.MODE_PRIVATE);
            // A null defaultValue is unboxed for getLong and throws the same way, and the result
            // is boxed again on return.
            return prefs.getLong(key, defaultValue);
        }
    }

    //conversation history
    public static int[] getConversationHistory(Context context) {
        // Returns exactly 50 ids in stored order; slots past the last token stay 0, tokens after
        // the fiftieth are ignored, and a non-numeric token throws NumberFormatException. With
        // nothing stored, the array is all zeros.
        SharedPreferences prefs = context.getSharedPreferences("TED_PREFERENCES", Context.MODE_PRIVATE);
        String convId = prefs.getString("PREF_CONVERSATION_HISTORY_ID", "");
        // StringTokenizer skips empty tokens, so the trailing comma written by
        // addConversationHistoryId yields no extra entry.
        StringTokenizer strToker = new StringTokenizer(convId, ",");
        int[] numberList = new int[50];
        int counts = 0;
        while (counts < numberList.length) {
            if (strToker.hasMoreTokens()) {
                int val = Integer.parseInt(strToker.nextToken());
                numberList[counts] = val;
            }
            counts++;
        }
        return numberList;
    }

    /**
     * Moves id to the front of the history, or inserts it there, always keeping 50 slots.
     */
    public static void addConversationHistoryId(Context context, int id) {
        SharedPreferences prefs = context.getSharedPreferences("TED_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();

        int[] convIds = getConversationHistory(context);
        int curPos = ArrayUtils.indexOf(convIds, id);
        if (curPos != -1) {
            int convId = convIds[curPos];
            // For an existing id, shifting the first curPos entries right by one overwrites its
            // old slot. Example: [5,9,3,0,...] with id 3 gives curPos 2; the copy makes
            // [5,5,9,0,...], and setting slot 0 gives [3,5,9,0,...].
            System.arraycopy(convIds, 0, convIds, 1, curPos);
            convIds[0] = convId;
        } else {
            // For a new id, every entry shifts right and the fiftieth is dropped; adding 7 to
            // [5,9,3,0,...] gives [7,5,9,3,0,...]. Because unused slots hold 0, an id of 0 is
            // found at the first unused slot and takes the branch above.
            System.arraycopy(convIds, 0, convIds, 1, convIds.length - 1);
            convIds[0] = id;
        }

        StringBuilder stringBuilder = new StringBuilder();
        // All 50 values are written, zeros included, each followed by a comma, e.g.
        // "7,5,9,3,0,...,0,".
        for (int aux : convIds) {
            stringBuilder.append(aux).append(",");
        }
        editor.putString("PREF_CONVERSATION_HISTORY_ID", stringBuilder.toString());
        editor.apply();
    }

    public static void putString(@NonNull Context context,
                                 @NonNull String key,
                                 @NonNull String value) {
        // These key-based helpers use apply, which updates the in-memory values at once and writes
        // to disk in the background.
        SharedPreferences prefs = context.getSharedPreferences("TED_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.apply();
    }

    public static String getString(@NonNull Context context,
                                   @NonNull String key,
                                   @NonNull String defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("TED_PREFERENCES", Context.MODE_PRIVATE);
        return prefs.getString(key, defaultValue);
    }

    public static boolean getBoolean(@NonNull Context context,
                                     @NonNull String key,
                                     boolean defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("TED_PREFERENCES", Context.MODE_PRIVATE);
        return prefs.getBoolean(key, defaultValue);
    }

    public static void putBoolean2(@NonNull Context context,
                                   @NonNull String key,
                                   boolean value) {
        SharedPreferences prefs = context.getSharedPreferences("TED_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        editor.apply();
    }

    public static int getInt(@NonNull Context context,
                             @NonNull String key,
                             int defaultValue) {
        SharedPreferences prefs = context.getSharedPreferences("TED_PREFERENCES", Context.MODE_PRIVATE);
        return prefs.getInt(key, defaultValue);
    }

    public static void putInt(@NonNull Context context,
                              @NonNull String key,
                              int value) {
        SharedPreferences prefs = context.getSharedPreferences("TED_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.apply();
    }

    public static boolean isShowTestGuideState(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("TED_PREFERENCES", Context.MODE_PRIVATE);
        // Returns true until setShowTestGuideState stores false.
        return prefs.getBoolean("PREF_IS_SHOW_TEST_GUIDE_STATE", true);
    }

    public static boolean isBackgroundAudioMode(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("TED_PREFERENCES", Context.MODE_PRIVATE);
        // Returns true when the key has never been written.
        return prefs.getBoolean("PREF_BACKGROUND_AUDIO_MODE", true);
    }

    public static void setShowTestGuideState(Context context, boolean state) {
        SharedPreferences prefs = context.getSharedPreferences("TED_PREFERENCES", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("PREF_IS_SHOW_TEST_GUIDE_STATE", state);
        editor.apply();
    }

    public static boolean isPremium(Context context) {
        SharedPreferences prefs = context.getSharedPreferences("TED_PREFERENCES", Context.MODE_PRIVATE);
        // Returns false when "premium_key" is absent.
        return prefs.getBoolean("premium_key", false);
    }

}
