// Stand-in for Fast Android Networking's com.androidnetworking.common.ANResponse (not served by
// Maven Central): the outcome of a synchronous request, either a result or an error.
package com.androidnetworking.common;

import com.androidnetworking.error.ANError;

import java.net.HttpURLConnection;

public class ANResponse<T> {
    private final T result;
    private final ANError error;
    private final HttpURLConnection connection;

    ANResponse(T result, ANError error, HttpURLConnection connection) {
        this.result = result;
        this.error = error;
        this.connection = connection;
    }

    public boolean isSuccess() {
        return error == null;
    }

    public T getResult() {
        return result;
    }

    public ANError getError() {
        return error;
    }

    /**
     * The library returns its OkHttp response here; OkHttp is not on this build's class path, so
     * this gives the finished HttpURLConnection (status and headers), or null when none was made.
     */
    public HttpURLConnection getOkHttpResponse() {
        return connection;
    }
}
