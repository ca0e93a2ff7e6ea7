// Stand-in for com.google.firebase.FirebaseApp (Firebase core, refused by Maven Central).
// Holds the application context (set by FirebaseInitProvider at start-up, as the real SDK does)
// and the local data folder that the Firebase server stand-ins read: the system property
// "stubs.data", default "stubs/data" under the working directory. A new application (each
// Robolectric test creates one) starts the stand-ins afresh from the data folder.
package com.google.firebase;

import android.content.Context;

import java.io.File;

public class FirebaseApp {
    private static Context context;
    private static int generation;

    /**
     * Returns nothing and reads no options, unlike the SDK's initializeApp, which returns the
     * FirebaseApp built from the app's resources, or null.
     */
    public static synchronized void initializeApp(Context ctx) {
        Context app = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        if (app != context) {
            context = app;
            generation++;
        }
    }

    public static synchronized Context getApplicationContext() {
        follow();
        return context;
    }

    /** Changes whenever a new application starts; stand-in singletons rebuild on a change. */
    public static synchronized int generation() {
        follow();
        return generation;
    }

    /**
     * Where the content provider was not started (Robolectric does not start it), the running
     * application is taken from the framework's ActivityThread.
     */
    private static void follow() {
        try {
            Object app = Class.forName("android.app.ActivityThread").getMethod("currentApplication").invoke(null);
            if (app != null && app != context) initializeApp((Context) app);
        } catch (ReflectiveOperationException | RuntimeException ignored) {
            // not on Android: keep the context given to initializeApp
        }
    }

    public static File dataDir() {
        return new File(System.getProperty("stubs.data", "stubs/data"));
    }
}
