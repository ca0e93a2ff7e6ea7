// Stand-in for com.firebase.ui.auth.IdpResponse (FirebaseUI Auth): the result of a sign-in, put in
// the result Intent by the stand-in sign-in screen (LocalSignInActivity).
package com.firebase.ui.auth;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.firebase.auth.AuthCredential;
import com.google.firebase.auth.FirebaseUser;

public class IdpResponse implements Parcelable {
    static final String EXTRA = "extra_idp_response";

    private final String providerType;
    private final String email;
    private final boolean newUser;
    private final int errorCode;
    private final String errorMessage;
    private final FirebaseUser pendingAccount;

    IdpResponse(String providerType, String email, boolean newUser, int errorCode, String errorMessage,
                FirebaseUser pendingAccount) {
        this.providerType = providerType;
        this.email = email;
        this.newUser = newUser;
        this.errorCode = errorCode;
        this.errorMessage = errorMessage;
        this.pendingAccount = pendingAccount;
    }

    /** Null when the user left the sign-in screen with back or cancel. */
    public static IdpResponse fromResultIntent(Intent resultIntent) {
        return resultIntent == null ? null : resultIntent.getParcelableExtra(EXTRA);
    }

    public boolean isNewUser() {
        return newUser;
    }

    public FirebaseUiException getError() {
        // A new FirebaseUiException is made on each call, and only a non-null message counts as an
        // error: an error code with no message reads as success.
        return errorMessage == null ? null : new FirebaseUiException(errorCode, errorMessage);
    }

    /** The existing account of an anonymous-upgrade merge conflict, to sign in with. */
    public AuthCredential getCredentialForLinking() {
        // The credential wraps the stored local account itself, so signing in with it restores
        // that account; in FirebaseUI it is the provider credential whose sign-in clashed.
        return pendingAccount == null ? null : new AuthCredential(pendingAccount);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(providerType);
        dest.writeString(email);
        dest.writeInt(newUser ? 1 : 0);
        dest.writeInt(errorCode);
        dest.writeString(errorMessage);
        dest.writeInt(pendingAccount == null ? 0 : 1);
        if (pendingAccount != null) {
            dest.writeString(pendingAccount.getUid());
            dest.writeString(pendingAccount.getEmail());
            dest.writeString(pendingAccount.getDisplayName());
            dest.writeString(pendingAccount.getPhotoUrl() == null ? null : pendingAccount.getPhotoUrl().toString());
            dest.writeString(pendingAccount.getPhoneNumber());
            String provider = pendingAccount.getProviderData().get(pendingAccount.getProviderData().size() - 1).getProviderId();
            dest.writeString("firebase".equals(provider) ? null : provider);
            dest.writeInt(pendingAccount.isEmailVerified() ? 1 : 0);
        }
    }

    public static final Creator<IdpResponse> CREATOR = new Creator<IdpResponse>() {
        @Override
        public IdpResponse createFromParcel(Parcel in) {
            String providerType = in.readString();
            String email = in.readString();
            boolean newUser = in.readInt() == 1;
            int errorCode = in.readInt();
            String errorMessage = in.readString();
            FirebaseUser account = null;
            if (in.readInt() == 1) {
                account = new FirebaseUser(in.readString(), in.readString(), in.readString(), in.readString(),
                        in.readString(), in.readString(), in.readInt() == 1);
            }
            return new IdpResponse(providerType, email, newUser, errorCode, errorMessage, account);
        }

        @Override
        public IdpResponse[] newArray(int size) {
            return new IdpResponse[size];
        }
    };
}
