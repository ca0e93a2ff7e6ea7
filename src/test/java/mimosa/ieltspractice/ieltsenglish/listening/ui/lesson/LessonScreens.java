/*
 * Shared helpers for the lesson tests. host puts a single fragment in a bare activity, and
 * waitUntil advances the main looper and real time together until a condition holds. query runs
 * Room work off the main thread, and the last three helpers set up speech recognition, answer
 * permission requests and reach the database. The class has only static members and cannot be
 * instantiated.
 */
package mimosa.ieltspractice.ieltsenglish.listening.ui.lesson;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.content.pm.ServiceInfo;
import android.os.Looper;
import android.speech.RecognitionService;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;
import java.util.function.BooleanSupplier;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.data.MyRoomDatabase;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** Hosts a lesson screen in an activity and waits for the app's background threads. */
public final class LessonScreens {
    private LessonScreens() {
    }

    public static AppCompatActivity host(Fragment fragment) {
        // The theme is set before setup, so it is in force when the activity creates its views.
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.setup().get();
        // commitNow attaches the fragment at once, so its view exists when host returns.
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return activity;
    }

    /** Runs the main looper, with its clock, until the condition holds (at most 10 s). */
    public static void waitUntil(BooleanSupplier condition) throws InterruptedException {
        // The deadline is in real time, 10 s of waiting, whatever the shadow clock does.
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            // Advancing the shadow clock by 20 ms runs posted and delayed main-thread work. The
            // condition is checked only afterwards, so even a constant true idles the looper once,
            // which other tests use to flush pending work.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            // The real sleep gives background threads time to post their results.
            Thread.sleep(20);
        }
    }

    /** A query on a worker thread, as Room refuses the main thread. */
    public static <T> T query(Callable<T> call) throws Exception {
        // get blocks until the worker finishes and rethrows any failure wrapped in
        // ExecutionException.
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    /** Installs a speech recognition service, so Speech can listen. */
    public static void addSpeechRecogniser() {
        ResolveInfo recogniser = new ResolveInfo();
        recogniser.serviceInfo = new ServiceInfo();
        recogniser.serviceInfo.packageName = "com.example.voice";
        recogniser.serviceInfo.name = "com.example.voice.Recogniser";
        // Matching the recognition service intent makes the package manager report a recogniser
        // when it is asked.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .addResolveInfoForIntent(new Intent(RecognitionService.SERVICE_INTERFACE), recogniser);
    }

    /** Grants what the activity asked for last and answers its request, as the system does. */
    public static void grantAskedPermissions(Activity activity) {
        // An earlier request is required; with none, asked is null and the next line throws.
        ShadowActivity.PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        shadowOf(activity).grantPermissions(asked.requestedPermissions);
        int[] granted = new int[asked.requestedPermissions.length]; // all PERMISSION_GRANTED (0)
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
    }

    public static MyRoomDatabase db() {
        return MyRoomDatabase.Companion.getInstance(RuntimeEnvironment.getApplication());
    }
}
