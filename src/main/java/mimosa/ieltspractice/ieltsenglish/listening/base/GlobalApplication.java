/*
 * Application object that sets up app-wide services once at process start: Firebase Database
 * logging, the Room database, an English locale, ad setup, executors and the networking library.
 * It keeps itself in a static field for getInstance, which returns null until onCreate has run. It
 * also installs a global RxJava error handler that sorts undeliverable errors into ignored,
 * rethrown and logged ones.
 */
package mimosa.ieltspractice.ieltsenglish.listening.base;

import android.app.Application;
import android.content.res.Configuration;
import android.util.Log;

import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.Logger;
import com.androidnetworking.AndroidNetworking;

import io.reactivex.rxjava3.exceptions.UndeliverableException;
import io.reactivex.rxjava3.plugins.RxJavaPlugins;

import java.io.IOException;
import java.net.SocketException;
import java.util.Locale;

import mimosa.ieltspractice.ieltsenglish.listening.data.MyRoomDatabase;
import mimosa.ieltspractice.ieltsenglish.listening.common.utils.AppExecutors;
import mimosa.ieltspractice.ieltsenglish.listening.utils.ad.AdInitializer;

public class GlobalApplication extends Application {

    public MyRoomDatabase database;
    @Override
    public void onCreate() {
        super.onCreate();
        FirebaseDatabase.getInstance().setLogLevel(Logger.Level.NONE);
        database = MyRoomDatabase.Companion.getDatabase(this);
        // Assigned during onCreate, so code calling getInstance before the application is created
        // gets null.
        instance = this;
        
        // Set default locale to English for all languages
        setEnglishLocale();
        
        AdInitializer.init();
        appHelper = new AppExecutors();

        AndroidNetworking.initialize(getApplicationContext());


        // UndeliverableException is unwrapped to its cause. I/O and socket errors (SocketException
        // is an IOException) and interruptions are dropped. Null-pointer, illegal-argument and
        // illegal-state errors are passed to the thread's uncaught-exception handler. Anything
        // else is only logged.
        RxJavaPlugins.setErrorHandler(throwable -> {
            if (throwable instanceof UndeliverableException) {
                throwable = throwable.getCause();
            }
            if ((throwable instanceof IOException) || (throwable instanceof SocketException)) {
                return;
            }
            if (throwable instanceof InterruptedException) {
                return;
            }
            if ((throwable instanceof NullPointerException) || (throwable instanceof IllegalArgumentException)) {
                Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                return;
            }
            if (throwable instanceof IllegalStateException) {
                Thread.currentThread().getUncaughtExceptionHandler().uncaughtException(Thread.currentThread(), throwable);
                return;
            }
            Log.e("RxJava_HOOK", "Undeliverable exception received, not sure what to do" + throwable.getMessage());
        });
    }
    public AppExecutors appHelper;
    private static GlobalApplication instance;
    public static synchronized GlobalApplication getInstance() {
        return instance;
    }

    public static boolean initialized = false;
    
    /**
     * Overwrites the locale in the resources' configuration through the older Configuration.locale
     * field and updateConfiguration; any failure is printed and the device locale stays.
     */
    private void setEnglishLocale() {
        try {
            Configuration config = getResources().getConfiguration();
            config.locale = Locale.ENGLISH;
            getResources().updateConfiguration(config, null);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
