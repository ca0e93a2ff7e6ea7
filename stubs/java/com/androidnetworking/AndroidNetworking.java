// Stand-in for Fast Android Networking's com.androidnetworking.AndroidNetworking (not served by
// Maven Central): the entry point that starts the request threads and makes request builders.
package com.androidnetworking;

import android.content.Context;

import com.androidnetworking.common.ANRequest;

public final class AndroidNetworking {
    private AndroidNetworking() {
    }

    /** Starts the request threads; call once, before any request. */
    public static void initialize(Context context) {
        // The context goes unused here; the library's initialize uses it to set up its HTTP
        // client.
        ANRequest.startThreads();
    }

    public static ANRequest.GetRequestBuilder get(String url) {
        return new ANRequest.GetRequestBuilder(url);
    }

    /** Downloads url into the file fileName inside the folder dirPath. */
    public static ANRequest.DownloadBuilder download(String url, String dirPath, String fileName) {
        return new ANRequest.DownloadBuilder(url, dirPath, fileName);
    }
}
