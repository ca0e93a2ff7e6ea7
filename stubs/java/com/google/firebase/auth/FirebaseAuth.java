// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Authentication, refused by Maven
// Central): the signed-in local account, or none. It is kept in the app's shared preferences
// (when FirebaseApp holds a context), so it outlives a restart as the real SDK's does.
// setCurrentUser is the stand-in's own hook for tests and for FirebaseUI's stand-in screen.
package com.google.firebase.auth;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.gson.Gson;

public class FirebaseAuth {
    private static final String PREFS = "stubs_firebase_auth";
    private static final Gson GSON = new Gson();
    private static FirebaseAuth instance;
    private static FirebaseUser memoryUser;
    private static int memoryGeneration;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null) instance = new FirebaseAuth();
        return instance;
    }

    private static SharedPreferences prefs() {
        Context context = FirebaseApp.getApplicationContext();
        return context == null ? null : context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public FirebaseUser getCurrentUser() {
        synchronized (FirebaseAuth.class) {
            SharedPreferences prefs = prefs();
            // With no context the user is kept in memory only, and it reads as signed out once a
            // new application starts.
            if (prefs == null) return memoryGeneration == FirebaseApp.generation() ? memoryUser : null;
            String json = prefs.getString("current_user", null);
            return json == null ? null : GSON.fromJson(json, FirebaseUser.class);
        }
    }

    public String getUid() {
        FirebaseUser user = getCurrentUser();
        return user == null ? null : user.getUid();
    }

    public void signOut() {
        setCurrentUser(null);
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        setCurrentUser(credential.account);
        // The task is already complete and never fails, unlike the SDK's, which completes after a
        // server call and can fail.
        return Tasks.forResult(new AuthResult(credential.account));
    }

    /** Signs in the given account (null signs out). */
    public static void setCurrentUser(FirebaseUser user) {
        synchronized (FirebaseAuth.class) {
            SharedPreferences prefs = prefs();
            if (prefs == null) {
                memoryUser = user;
                memoryGeneration = FirebaseApp.generation();
            } else if (user == null) {
                prefs.edit().remove("current_user").commit();
            } else {
                prefs.edit().putString("current_user", GSON.toJson(user)).commit();
            }
        }
    }
}
