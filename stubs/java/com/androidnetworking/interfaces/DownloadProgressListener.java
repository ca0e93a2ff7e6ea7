// Stand-in for Fast Android Networking's com.androidnetworking.interfaces.DownloadProgressListener
// (not served by Maven Central). Called on the main thread; totalBytes is -1 when unknown.
package com.androidnetworking.interfaces;

public interface DownloadProgressListener {
    void onProgress(long bytesDownloaded, long totalBytes);
}
