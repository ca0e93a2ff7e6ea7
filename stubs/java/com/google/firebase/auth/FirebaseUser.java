// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Authentication): a local account.
// providerId is "password", "google.com", "facebook.com", ... or null for an anonymous user.
package com.google.firebase.auth;

import android.net.Uri;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.util.ArrayList;
import java.util.List;

public class FirebaseUser implements UserInfo {
    private final String uid;
    private final String email;
    private final String displayName;
    private final String photoUrl;
    private final String phoneNumber;
    private final String providerId;
    private final boolean emailVerified;

    public FirebaseUser(String uid, String email, String displayName, String photoUrl, String phoneNumber,
                        String providerId, boolean emailVerified) {
        if (uid == null || uid.isEmpty()) throw new IllegalArgumentException("uid is required");
        this.uid = uid;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
        this.phoneNumber = phoneNumber;
        this.providerId = providerId;
        this.emailVerified = emailVerified;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl == null ? null : Uri.parse(photoUrl);
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public boolean isAnonymous() {
        return providerId == null;
    }

    public boolean isEmailVerified() {
        return emailVerified;
    }

    /** "firebase" for the user itself; its sign-in provider is in getProviderData. */
    @Override
    public String getProviderId() {
        return "firebase";
    }

    String getSignInProvider() {
        return providerId;
    }

    /** The "firebase" entry first, then the sign-in provider (none for an anonymous user). */
    public List<? extends UserInfo> getProviderData() {
        List<UserInfo> data = new ArrayList<>();
        data.add(this);
        // The provider entry gives only a provider id, while the real SDK's entries also carry
        // that provider's uid, e-mail and other details.
        if (providerId != null) data.add(() -> providerId);
        return data;
    }

    /** Succeeds while this account is still the signed-in one; no e-mail leaves this machine. */
    public Task<Void> sendEmailVerification() {
        if (!isCurrent()) return Tasks.forException(new IllegalStateException("User is not signed in"));
        if (email == null) return Tasks.forException(new IllegalStateException("User has no e-mail address"));
        Log.i("FirebaseAuth", "Verification e-mail for " + email + " (local account: not sent)");
        return Tasks.forResult(null);
    }

    /** Fails when the account was signed out or deleted meanwhile. */
    public Task<Void> reload() {
        // Unlike the real reload, which fetches the account's current data from the server, this
        // only checks that the account is still signed in and changes no field.
        return isCurrent() ? Tasks.forResult(null) : Tasks.forException(new IllegalStateException("User is not signed in"));
    }

    private boolean isCurrent() {
        FirebaseUser current = FirebaseAuth.getInstance().getCurrentUser();
        return current != null && current.uid.equals(uid);
    }
}
