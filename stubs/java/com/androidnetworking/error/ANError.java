// Stand-in for Fast Android Networking's com.androidnetworking.error.ANError (not served by
// Maven Central): why a request failed, with the HTTP status (0 when no answer came).
package com.androidnetworking.error;

/**
 * The library also offers getErrorDetail and getErrorBody; this class has neither.
 */
public class ANError extends Exception {
    private final int errorCode;

    public ANError(String detail, int errorCode, Throwable cause) {
        super(errorCode == 0 ? detail : detail + " (HTTP " + errorCode + ")", cause);
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
