/*
 * Downloads one URL into a given directory on a background thread while holding a partial wake
 * lock and, optionally, showing a ProgressDialog. onPreExecute acquires the lock and shows the
 * dialog. doInBackground streams the body to disk and publishes percentages, and then
 * onPostExecute or onCancelled releases the lock, dismisses the dialog and notifies the
 * DownloadListener2. The string given to onFinished may be the saved path, an HTTP or exception
 * message, or null, so listeners must tell these apart. Both completion callbacks release the wake
 * lock that onPreExecute creates.
 */
package mimosa.ieltspractice.ieltsenglish.listening.util;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.PowerManager;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

public class DownloadTask extends AsyncTask<String, Integer, String> {
    private String directory = "";
    private DownloadListener2 listener;

    private Context context;
    private PowerManager.WakeLock wakeLock;
    private ProgressDialog progressDialog;

    public DownloadTask(Context context,
                        ProgressDialog progressDialog,
                        String directory,
                        DownloadListener2 listener) {
        this.context = context;
        this.progressDialog = progressDialog;
        this.directory = directory;
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... sUrl) {
        InputStream input = null;
        OutputStream output = null;
        HttpURLConnection connection = null;
        String fileName = null;
        try {
            Uri uri = Uri.parse(sUrl[0]);
            List<String> splitList = uri.getPathSegments();

            // The local name is the last URL path segment, so ".../audio/part1.mp3" saved into
            // directory D becomes "D/part1.mp3". A URL with no path segments makes get(-1) throw,
            // and the catch returns that exception as a message.
            fileName = this.directory + "/" + splitList.get(splitList.size() - 1);

            // A file that already exists at that name is returned as the result without any
            // network access.
            if (FileUtils.fileExists(fileName)) {
                return fileName;
            }

            URL url = new URL(sUrl[0]);
            connection = (HttpURLConnection) url.openConnection();
            // Reading a header sends the request on the first connection. If the response has a
            // Location header, a second connection to that address replaces the first, so only one
            // hop is followed here.
            String location = connection.getHeaderField("Location");
            if (location != null) {
                url = new URL(location);
                connection = (HttpURLConnection) url.openConnection();
            }

            // expect HTTP 200 OK, so we don't mistakenly save error report
            // instead of the file
            connection.connect();
            // A non-200 status comes back as a message string instead of a path.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return "Server returned HTTP " + connection.getResponseCode()
                        + " " + connection.getResponseMessage();
            }

            // this will be useful to display download percentage
            // might be -1: server did not report the length
            int fileLength = connection.getContentLength();

            // download the file
            input = connection.getInputStream();
            output = new FileOutputStream(fileName);

            byte data[] = new byte[4096];
            long total = 0;
            int count;
            while ((count = input.read(data)) != -1) {
                // allow canceling with back button
                if (isCancelled() || Thread.interrupted()) {
                    // The partial file is deleted before finally closes output. Returning null
                    // reaches onCancelled when cancel() was called, but an interrupt alone
                    // delivers null to onPostExecute.
                    input.close();
                    FileUtils.deleteFile(fileName);
                    return null;
                }
                // With fileLength 8192 and 2048 bytes read, progress is 2048*100/8192 = 25; total
                // is a long, so the product is computed in long arithmetic.
                total += count;
                // publishing the progress....
                if (fileLength > 0) // only if total length is known
                    publishProgress((int) (total * 100 / fileLength));
                output.write(data, 0, count);
            }
            return fileName;
        } catch (Exception e) {
            // output is set only once the file has been opened, so a partial file is deleted only
            // when one was created.
            if (output != null)
                FileUtils.deleteFile(fileName);
            return e.toString();
        } finally {
            // This runs on every return, including the early fileExists return, where all three
            // are still null.
            try {
                if (output != null)
                    output.close();
                if (input != null)
                    input.close();
            } catch (IOException ignored) {
            }

            if (connection != null)
                connection.disconnect();
        }
    }

    @Override
    protected void onPostExecute(String s) {
        // AsyncTask calls only one of onPostExecute and onCancelled, so each releases the lock
        // taken in onPreExecute.
        wakeLock.release();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        listener.onFinished(s);
    }

    @Override
    protected void onProgressUpdate(Integer... progress) {
        super.onProgressUpdate(progress);
        if (progressDialog != null) {
            // if we get here, length is known, now set indeterminate to false
            progressDialog.setIndeterminate(false);
            progressDialog.setMax(100);
            progressDialog.setProgress(progress[0]);
        }
        if (listener != null) {
            // Values are 0 to 100 and arrive only when the server reported a positive content
            // length.
            listener.onProgress(progress[0]);
        }
    }

    @Override
    protected void onCancelled() {
        wakeLock.release();
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        listener.onCancel();
        Log.d("OMG_LOGTAG", "onCancelled DownloadAsyntask");
        super.onCancelled();
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // take CPU lock to prevent CPU from going off if the user presses the power button
        // during download
        PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        this.wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, DownloadTask.class.getName());
        this.wakeLock.acquire();
        if (progressDialog != null) {
            progressDialog.show();
        }
    }

    /**
     * AsyncTask delivers these on the main thread: onFinished with the doInBackground result,
     * onProgress with percentages, and onCancel after cancel().
     */
    public interface DownloadListener2 {
        void onFinished(String filePath);

        void onProgress(int progress);

        void onCancel();
    }
}
