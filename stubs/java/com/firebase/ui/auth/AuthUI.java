// Stand-in for com.firebase.ui.auth.AuthUI (FirebaseUI Auth): builds the sign-in Intent, which
// opens the stand-in screen LocalSignInActivity (a local account, no network), and signs out or
// deletes the local account.
package com.firebase.ui.auth;

import android.content.Context;
import android.content.Intent;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;
import com.google.firebase.auth.ActionCodeSettings;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;

import java.util.ArrayList;
import java.util.List;

public class AuthUI {
    public static final String EMAIL_PROVIDER = "password";
    public static final String GOOGLE_PROVIDER = "google.com";
    public static final String FACEBOOK_PROVIDER = "facebook.com";
    public static final String ANONYMOUS_PROVIDER = "anonymous";

    private static final AuthUI INSTANCE = new AuthUI();

    public static AuthUI getInstance() {
        return INSTANCE;
    }

    public static int getDefaultTheme() {
        // FirebaseUI's default is its own FirebaseUI theme; this stub gives a platform dialog
        // theme.
        return android.R.style.Theme_Material_Light_Dialog;
    }

    public SignInIntentBuilder createSignInIntentBuilder() {
        return new SignInIntentBuilder();
    }

    public Task<Void> signOut(Context context) {
        // Only Firebase Auth is signed out, with an already finished task; FirebaseUI also signs
        // out of Google and Facebook before its task completes.
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    /** Removes the signed-in account from this device's accounts and signs it out. */
    public Task<Void> delete(Context context) {
        FirebaseUser user = FirebaseAuth.getInstance().getCurrentUser();
        if (user == null) return Tasks.forException(new FirebaseUiException(0, "No currently signed in user."));
        // FirebaseUI deletes the user from Firebase Auth itself; here only the device's local
        // account is dropped.
        LocalSignInActivity.forgetAccount(context, user.getUid());
        FirebaseAuth.getInstance().signOut();
        return Tasks.forResult(null);
    }

    public static class IdpConfig {
        final String providerId;
        final boolean allowNewAccounts;
        final boolean requireName;

        IdpConfig(String providerId, boolean allowNewAccounts, boolean requireName) {
            this.providerId = providerId;
            this.allowNewAccounts = allowNewAccounts;
            this.requireName = requireName;
        }

        public String getProviderId() {
            return providerId;
        }

        public abstract static class Builder {
            public abstract IdpConfig build();
        }

        public static class EmailBuilder extends Builder {
            private boolean allowNewAccounts = true;
            private boolean requireName = true;
            private ActionCodeSettings actionCodeSettings;

            public EmailBuilder setAllowNewAccounts(boolean allow) {
                allowNewAccounts = allow;
                return this;
            }

            public EmailBuilder setRequireName(boolean requireName) {
                this.requireName = requireName;
                return this;
            }

            /**
             * The settings are kept but never read, so email-link sign-in is not offered, unlike
             * FirebaseUI.
             */
            public EmailBuilder setActionCodeSettings(ActionCodeSettings actionCodeSettings) {
                this.actionCodeSettings = actionCodeSettings;
                return this;
            }

            @Override
            public IdpConfig build() {
                return new IdpConfig(EMAIL_PROVIDER, allowNewAccounts, requireName);
            }
        }

        public static class GoogleBuilder extends Builder {
            private final List<String> scopes = new ArrayList<>();

            /**
             * The scopes are stored and never used; FirebaseUI requests them at Google sign-in.
             */
            public GoogleBuilder setScopes(List<String> scopes) {
                this.scopes.clear();
                this.scopes.addAll(scopes);
                return this;
            }

            @Override
            public IdpConfig build() {
                return new IdpConfig(GOOGLE_PROVIDER, true, false);
            }
        }

        public static class FacebookBuilder extends Builder {
            private final List<String> permissions = new ArrayList<>();

            /**
             * The permissions are stored and never used; FirebaseUI asks Facebook for them at
             * sign-in.
             */
            public FacebookBuilder setPermissions(List<String> permissions) {
                this.permissions.clear();
                this.permissions.addAll(permissions);
                return this;
            }

            @Override
            public IdpConfig build() {
                return new IdpConfig(FACEBOOK_PROVIDER, true, false);
            }
        }

        public static class AnonymousBuilder extends Builder {
            @Override
            public IdpConfig build() {
                return new IdpConfig(ANONYMOUS_PROVIDER, true, false);
            }
        }
    }

    public static class SignInIntentBuilder {
        private final List<IdpConfig> providers = new ArrayList<>();
        private int theme = getDefaultTheme();
        private int logo;
        private String tosUrl;
        private String privacyPolicyUrl;
        private String emailLink;
        private boolean anonymousUpgrade;

        public SignInIntentBuilder setTheme(int theme) {
            this.theme = theme;
            return this;
        }

        public SignInIntentBuilder setLogo(int logo) {
            this.logo = logo;
            return this;
        }

        public SignInIntentBuilder setAvailableProviders(List<IdpConfig> idpConfigs) {
            providers.clear();
            for (IdpConfig config : idpConfigs) {
                for (IdpConfig added : providers) {
                    if (added.providerId.equals(config.providerId)) {
                        throw new IllegalArgumentException("Each provider can only be set once. " + config.providerId + " was set twice.");
                    }
                }
                providers.add(config);
            }
            return this;
        }

        /** Smart Lock keeps no credentials on this device; the flags change nothing. */
        public SignInIntentBuilder setIsSmartLockEnabled(boolean enableCredentials, boolean enableHints) {
            return this;
        }

        public SignInIntentBuilder setTosAndPrivacyPolicyUrls(String tosUrl, String privacyPolicyUrl) {
            this.tosUrl = tosUrl;
            this.privacyPolicyUrl = privacyPolicyUrl;
            return this;
        }

        /**
         * The link is stored but not put in the Intent, so it has no effect here, while FirebaseUI
         * uses it to finish email-link sign-in.
         */
        public SignInIntentBuilder setEmailLink(String emailLink) {
            this.emailLink = emailLink;
            return this;
        }

        public SignInIntentBuilder enableAnonymousUsersAutoUpgrade() {
            anonymousUpgrade = true;
            return this;
        }

        public Intent build() {
            Context context = FirebaseApp.getApplicationContext();
            if (context == null) throw new IllegalStateException("FirebaseApp is not initialized");
            List<IdpConfig> configs = providers.isEmpty()
                    ? java.util.Collections.singletonList(new IdpConfig.EmailBuilder().build()) : providers;
            ArrayList<String> ids = new ArrayList<>();
            boolean allowNewAccounts = true, requireName = false;
            for (IdpConfig config : configs) {
                ids.add(config.providerId);
                if (EMAIL_PROVIDER.equals(config.providerId)) {
                    allowNewAccounts = config.allowNewAccounts;
                    requireName = config.requireName;
                }
            }
            return new Intent(context, LocalSignInActivity.class)
                    .putStringArrayListExtra(LocalSignInActivity.EXTRA_PROVIDERS, ids)
                    .putExtra(LocalSignInActivity.EXTRA_THEME, theme)
                    .putExtra(LocalSignInActivity.EXTRA_LOGO, logo)
                    .putExtra(LocalSignInActivity.EXTRA_TOS, tosUrl)
                    .putExtra(LocalSignInActivity.EXTRA_PRIVACY, privacyPolicyUrl)
                    .putExtra(LocalSignInActivity.EXTRA_ANONYMOUS_UPGRADE, anonymousUpgrade)
                    .putExtra(LocalSignInActivity.EXTRA_ALLOW_NEW, allowNewAccounts)
                    .putExtra(LocalSignInActivity.EXTRA_REQUIRE_NAME, requireName);
        }
    }
}
