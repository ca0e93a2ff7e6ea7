/*
 * Bundles three executors so that disk work runs on one background thread, network work runs on a
 * pool of three threads, and results can be handed back to the Android main thread. Callers pick
 * an executor through the getters and submit Runnables to it.
 */
package mimosa.ieltspractice.ieltsenglish.listening.common.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class AppExecutors {


    /**
     * This is a single thread, so disk tasks run one at a time in the order they were submitted.
     */
    private final Executor diskIoExecutor;

    /**
     * Up to three network tasks run at once, and any further tasks wait in the queue.
     */
    private final Executor networkIoExecutor;

    private final Executor mainThreadExecutor;

    private AppExecutors(Executor diskIoExecutor, Executor networkIoExecutor, Executor mainThreadExecutor){
        this.diskIoExecutor = diskIoExecutor;
        this.networkIoExecutor = networkIoExecutor;
        this.mainThreadExecutor = mainThreadExecutor;
    }

    public AppExecutors() {
        // Each call creates new thread pools; nothing in this class shuts them down.
        this(Executors.newSingleThreadExecutor(), Executors.newFixedThreadPool(3),
                new MainThreadExecutor());
    }

    public Executor getDiskIoExecutor() {
        return diskIoExecutor;
    }

    public Executor getMainThreadExecutor() {
        return mainThreadExecutor;
    }

    public Executor getNetworkIoExecutor() {
        return networkIoExecutor;
    }

    // Posts every task to the main looper.
    private static class MainThreadExecutor implements Executor{
        /**
         * The handler is bound to the main looper when it is created, so tasks run on the UI
         * thread whichever thread calls execute.
         */
        private Handler handler = new Handler(Looper.getMainLooper());

        @Override
        public void execute(Runnable runnable) {
            handler.post(runnable);
        }
    }

}
