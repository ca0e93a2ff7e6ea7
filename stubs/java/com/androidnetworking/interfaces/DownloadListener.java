// Stand-in for Fast Android Networking's com.androidnetworking.interfaces.DownloadListener (not
// served by Maven Central). Called on the main thread.
package com.androidnetworking.interfaces;

import com.androidnetworking.error.ANError;

public interface DownloadListener {
    void onDownloadComplete();

    void onError(ANError error);
}
