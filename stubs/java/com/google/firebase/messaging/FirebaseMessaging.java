// Stand-in for com.google.firebase.messaging.FirebaseMessaging (Firebase Cloud Messaging, refused
// by Maven Central): topic subscriptions are recorded (and logged); no messages arrive from a
// server. getSubscribedTopics is the stand-in's own view of them.
package com.google.firebase.messaging;

import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.Collections;
import java.util.Set;
import java.util.TreeSet;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private final int generation;
    private final Set<String> topics = new TreeSet<>();

    private FirebaseMessaging(int generation) {
        this.generation = generation;
    }

    public static synchronized FirebaseMessaging getInstance() {
        int generation = FirebaseApp.generation();
        if (instance == null || instance.generation != generation) instance = new FirebaseMessaging(generation);
        return instance;
    }

    private static void checkTopic(String topic) {
        if (topic == null || !topic.matches("[a-zA-Z0-9-_.~%]{1,900}")) {
            throw new IllegalArgumentException("Invalid topic name: " + topic);
        }
    }

    public synchronized Task<Void> subscribeToTopic(String topic) {
        checkTopic(topic);
        topics.add(topic);
        Log.i("FirebaseMessaging", "subscribed to " + topic);
        // The stub only records the topic and returns a task that has already succeeded, without
        // contacting any server, whereas the real FirebaseMessaging completes this task only after
        // the subscription request to the messaging backend finishes.
        return Tasks.forResult(null);
    }

    public synchronized Task<Void> unsubscribeFromTopic(String topic) {
        checkTopic(topic);
        topics.remove(topic);
        Log.i("FirebaseMessaging", "unsubscribed from " + topic);
        return Tasks.forResult(null);
    }

    public synchronized Set<String> getSubscribedTopics() {
        return Collections.unmodifiableSet(new TreeSet<>(topics));
    }
}
