// Stand-in for com.google.firebase.auth.UserInfo (Firebase Authentication): one provider entry
// of a user.
package com.google.firebase.auth;

public interface UserInfo {
    /**
     * Only getProviderId is declared here; the real UserInfo also declares getUid, getEmail,
     * getDisplayName and more.
     */
    String getProviderId();
}
