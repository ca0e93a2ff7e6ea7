// Stand-in for com.firebase.ui.auth.ErrorCodes (FirebaseUI Auth): error codes of a sign-in result.
package com.firebase.ui.auth;

public final class ErrorCodes {
    public static final int NO_NETWORK = 1;
    public static final int ANONYMOUS_UPGRADE_MERGE_CONFLICT = 5;
    public static final int ERROR_USER_DISABLED = 12;

    private ErrorCodes() {
    }
}
