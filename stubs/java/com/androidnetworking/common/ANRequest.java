// Stand-in for Fast Android Networking's com.androidnetworking.common.ANRequest and its
// builders (not served by Maven Central). Requests go over HttpURLConnection; downloads run on
// the threads started by AndroidNetworking.initialize, higher priority first, and their
// listeners are called on the main thread.
package com.androidnetworking.common;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.androidnetworking.error.ANError;
import com.androidnetworking.interfaces.DownloadListener;
import com.androidnetworking.interfaces.DownloadProgressListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicLong;

public class ANRequest {
    private static final int TIMEOUT_MS = 10_000;
    private static final long PROGRESS_INTERVAL_MS = 100;
    private static final AtomicLong SEQUENCE = new AtomicLong();
    private static ThreadPoolExecutor executor;
    private static Handler mainHandler;

    private final String url;
    private final Object tag;
    private final Priority priority;
    private final String dirPath;
    private final String fileName;
    private DownloadProgressListener progressListener;

    private ANRequest(String url, Object tag, Priority priority, String dirPath, String fileName) {
        this.url = url;
        this.tag = tag;
        this.priority = priority;
        this.dirPath = dirPath;
        this.fileName = fileName;
    }

    /** Called by AndroidNetworking.initialize. */
    public static synchronized void startThreads() {
        if (executor != null) return;
        executor = new ThreadPoolExecutor(3, 3, 0, TimeUnit.MILLISECONDS, new PriorityBlockingQueue<Runnable>());
        mainHandler = new Handler(Looper.getMainLooper());
    }

    /** Runs the GET on the calling thread and parses the body as a JSON object. */
    public ANResponse executeForJSONObject() {
        HttpURLConnection connection = null;
        try {
            connection = open();
            try (InputStream in = connection.getInputStream()) {
                return new ANResponse<>(new JSONObject(readText(in)), null, connection);
            }
        } catch (ANError error) {
            return new ANResponse<JSONObject>(null, error, connection);
        } catch (IOException e) {
            return new ANResponse<JSONObject>(null, new ANError("connectionError", 0, e), connection);
        } catch (JSONException e) {
            return new ANResponse<JSONObject>(null, new ANError("parseError", 0, e), connection);
        }
    }

    public ANRequest setDownloadProgressListener(DownloadProgressListener listener) {
        progressListener = listener;
        return this;
    }

    /** Queues the download; the listener hears the outcome on the main thread. */
    public void startDownload(DownloadListener listener) {
        if (executor == null) throw new IllegalStateException("call AndroidNetworking.initialize first");
        executor.execute(new Job(() -> {
            try {
                // The tag only names the worker thread here; the library also keys cancellation on
                // it, as in AndroidNetworking.cancel(tag), which this stub does not offer.
                Thread.currentThread().setName("download " + (tag != null ? tag : url));
                download();
                mainHandler.post(listener::onDownloadComplete);
            } catch (ANError error) {
                mainHandler.post(() -> listener.onError(error));
            } catch (IOException e) {
                ANError error = new ANError("connectionError", 0, e);
                mainHandler.post(() -> listener.onError(error));
            }
        }));
    }

    private void download() throws IOException, ANError {
        HttpURLConnection connection = open();
        File dir = new File(dirPath);
        if (!dir.isDirectory() && !dir.mkdirs()) throw new IOException("cannot make " + dir);
        File target = new File(dir, fileName);
        File partial = new File(dir, fileName + ".part");
        long total = connection.getContentLengthLong();
        long done = 0, lastReport = 0;
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(partial)) {
            byte[] buffer = new byte[16 * 1024];
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                done += n;
                long now = SystemClock.uptimeMillis();
                if (now - lastReport >= PROGRESS_INTERVAL_MS) {
                    lastReport = now;
                    reportProgress(done, total);
                }
            }
        } catch (IOException e) {
            partial.delete();
            throw e;
        } finally {
            connection.disconnect();
        }
        reportProgress(done, total);
        if (target.exists()) target.delete();
        if (!partial.renameTo(target)) throw new IOException("cannot write " + target);
    }

    private void reportProgress(long done, long total) {
        DownloadProgressListener listener = progressListener;
        if (listener != null) mainHandler.post(() -> listener.onProgress(done, total));
    }

    /** Connects and checks the status; an error status becomes an ANError carrying the body. */
    private HttpURLConnection open() throws IOException, ANError {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(TIMEOUT_MS);
        connection.setReadTimeout(TIMEOUT_MS);
        int code = connection.getResponseCode();
        if (code >= 400) {
            InputStream err = connection.getErrorStream();
            String body = err == null ? "" : readText(err);
            connection.disconnect();
            // The server body is folded into the message, whereas the library keeps it apart for
            // ANError.getErrorBody.
            throw new ANError("responseFromServerError: " + body, code, null);
        }
        return connection;
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) != -1; ) bytes.write(buffer, 0, n);
        return new String(bytes.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Orders queued work by priority, then by arrival. */
    private final class Job implements Runnable, Comparable<Job> {
        private final Runnable work;
        private final long sequence = SEQUENCE.getAndIncrement();

        Job(Runnable work) {
            this.work = work;
        }

        @Override
        public void run() {
            work.run();
        }

        @Override
        public int compareTo(Job other) {
            int byPriority = other.priority().compareTo(priority());
            return byPriority != 0 ? byPriority : Long.compare(sequence, other.sequence);
        }

        private Priority priority() {
            return priority;
        }
    }

    /**
     * Unlike the library's GET builder, this one takes no headers, query parameters, tag or
     * priority, so every such request is built at MEDIUM.
     */
    public static class GetRequestBuilder {
        private final String url;

        public GetRequestBuilder(String url) {
            this.url = url;
        }

        public ANRequest build() {
            return new ANRequest(url, null, Priority.MEDIUM, null, null);
        }
    }

    /**
     * The library's download builder also accepts headers and query parameters; here only tag and
     * priority can be set.
     */
    public static class DownloadBuilder {
        private final String url;
        private final String dirPath;
        private final String fileName;
        private Object tag;
        private Priority priority = Priority.MEDIUM;

        public DownloadBuilder(String url, String dirPath, String fileName) {
            this.url = url;
            this.dirPath = dirPath;
            this.fileName = fileName;
        }

        public DownloadBuilder setTag(Object tag) {
            this.tag = tag;
            return this;
        }

        public DownloadBuilder setPriority(Priority priority) {
            this.priority = priority;
            return this;
        }

        public ANRequest build() {
            return new ANRequest(url, tag, priority, dirPath, fileName);
        }
    }
}
