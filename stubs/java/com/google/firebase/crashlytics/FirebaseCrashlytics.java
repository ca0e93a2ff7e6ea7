// Stand-in for com.google.firebase.crashlytics.FirebaseCrashlytics (refused by Maven Central):
// logs whether collection is enabled; no report leaves the machine.
package com.google.firebase.crashlytics;

import android.util.Log;

public class FirebaseCrashlytics {
    private static final FirebaseCrashlytics INSTANCE = new FirebaseCrashlytics();

    public static FirebaseCrashlytics getInstance() {
        return INSTANCE;
    }

    public void setCrashlyticsCollectionEnabled(boolean enabled) {
        // Only logs the flag; the real setting also persists across app launches.
        Log.i("FirebaseCrashlytics", "collection enabled: " + enabled);
    }
}
