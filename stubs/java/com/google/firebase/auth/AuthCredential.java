// Stand-in for com.google.firebase.auth.AuthCredential (Firebase Authentication): the local account
// a sign-in produced (FirebaseUI's stand-in screen makes them); signInWithCredential signs it in.
package com.google.firebase.auth;

public class AuthCredential {
    final FirebaseUser account;

    public AuthCredential(FirebaseUser account) {
        this.account = account;
    }

    public String getProvider() {
        return account.getProviderId();
    }
}
