// Stand-in for com.google.firebase.analytics.FirebaseAnalytics (Google Analytics for Firebase,
// refused by Maven Central): events are logged to logcat and recorded; getLoggedEvents is the
// stand-in's own view of them ("name {bundle}").
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FirebaseAnalytics {
    private static FirebaseAnalytics instance;
    private final int generation;
    private final List<String> events = new ArrayList<>();

    private FirebaseAnalytics(int generation) {
        this.generation = generation;
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        FirebaseApp.initializeApp(context);
        int generation = FirebaseApp.generation();
        // A changed FirebaseApp generation replaces the cached instance, so earlier recorded
        // events are dropped.
        if (instance == null || instance.generation != generation) instance = new FirebaseAnalytics(generation);
        return instance;
    }

    public void logEvent(String name, Bundle params) {
        StringBuilder text = new StringBuilder(name).append(" {");
        if (params != null) {
            String sep = "";
            // Sorted keys: params b=2, a=1 under name e record "e {a=1, b=2}".
            for (String key : new java.util.TreeSet<>(params.keySet())) {
                text.append(sep).append(key).append('=').append(params.get(key));
                sep = ", ";
            }
        }
        text.append('}');
        Log.i("FirebaseAnalytics", text.toString());
        synchronized (this) {
            events.add(text.toString());
        }
    }

    public synchronized List<String> getLoggedEvents() {
        return Collections.unmodifiableList(new ArrayList<>(events));
    }

    public static class Event {
        public static final String SELECT_CONTENT = "select_content";
    }

    public static class Param {
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";
        public static final String CONTENT_TYPE = "content_type";
    }
}
