// Stand-in screen for FirebaseUI Auth's sign-in flow (KickoffActivity and the provider screens):
// one button per configured provider signs in a local account (e-mail and name from the fields;
// Google/Facebook without an e-mail use a fixed local account; "guest" is anonymous) and returns
// the IdpResponse the app reads with IdpResponse.fromResultIntent. Back/Cancel return no response.
// With anonymous upgrade, a guest choosing an account that already exists on this device gets the
// merge-conflict error with that account's credential; a new account is linked to the guest's uid.
package com.firebase.ui.auth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.InputType;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.gson.Gson;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;

public class LocalSignInActivity extends Activity {
    /**
     * All provider, theme, logo, terms and flag settings arrive as these extras on the launching
     * intent, in place of FirebaseUI's own sign-in intent.
     */
    static final String EXTRA_PROVIDERS = "stubs.providers", EXTRA_THEME = "stubs.theme", EXTRA_LOGO = "stubs.logo",
            EXTRA_TOS = "stubs.tos", EXTRA_PRIVACY = "stubs.privacy",
            EXTRA_ANONYMOUS_UPGRADE = "stubs.anonymous_upgrade", EXTRA_ALLOW_NEW = "stubs.allow_new",
            EXTRA_REQUIRE_NAME = "stubs.require_name";
    private static final String ACCOUNTS = "stubs_firebaseui_accounts";
    private static final Gson GSON = new Gson();

    private EditText emailField;
    private EditText nameField;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent intent = getIntent();
        int theme = intent.getIntExtra(EXTRA_THEME, 0);
        if (theme != 0) setTheme(theme);
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        int logo = intent.getIntExtra(EXTRA_LOGO, 0);
        if (logo != 0) {
            ImageView logoView = new ImageView(this);
            logoView.setImageResource(logo);
            layout.addView(logoView);
        }
        emailField = new EditText(this);
        emailField.setHint("E-mail");
        emailField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
        emailField.setTag("email");
        layout.addView(emailField);
        nameField = new EditText(this);
        nameField.setHint("Name");
        nameField.setTag("name");
        layout.addView(nameField);
        ArrayList<String> providers = intent.getStringArrayListExtra(EXTRA_PROVIDERS);
        for (String provider : providers) {
            Button button = new Button(this);
            button.setText(label(provider));
            button.setTag(provider);
            button.setOnClickListener(v -> signIn(provider));
            layout.addView(button);
        }
        Button cancel = new Button(this);
        cancel.setText(android.R.string.cancel);
        cancel.setTag("cancel");
        cancel.setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        layout.addView(cancel);
        String tos = intent.getStringExtra(EXTRA_TOS), privacy = intent.getStringExtra(EXTRA_PRIVACY);
        if (tos != null || privacy != null) {
            TextView terms = new TextView(this);
            terms.setText("Terms of service: " + tos + "\nPrivacy policy: " + privacy);
            layout.addView(terms);
        }
        setContentView(layout);
    }

    private static String label(String provider) {
        switch (provider) {
            case AuthUI.EMAIL_PROVIDER: return "Sign in with e-mail";
            case AuthUI.GOOGLE_PROVIDER: return "Sign in with Google";
            case AuthUI.FACEBOOK_PROVIDER: return "Sign in with Facebook";
            case AuthUI.ANONYMOUS_PROVIDER: return "Continue as guest";
            default: return provider;
        }
    }

    private void signIn(String provider) {
        Intent intent = getIntent();
        FirebaseUser current = FirebaseAuth.getInstance().getCurrentUser();
        if (AuthUI.ANONYMOUS_PROVIDER.equals(provider)) {
            FirebaseUser guest = new FirebaseUser("anon-" + UUID.randomUUID(), null, null, null, null, null, false);
            finishSignedIn(guest, null, true);
            return;
        }
        String email = emailField.getText().toString().trim();
        String name = nameField.getText().toString().trim();
        // E-mail sign-in only checks that the address has one @ with text on both sides, and it
        // asks for no password, unlike FirebaseUI's e-mail provider, which asks for a password or
        // sends a sign-in link.
        if (AuthUI.EMAIL_PROVIDER.equals(provider) && !email.matches("[^@\\s]+@[^@\\s]+")) {
            emailField.setError("Enter a valid e-mail address");
            return;
        }
        // Accounts are keyed by provider and lower-cased e-mail, so Google or Facebook with an
        // empty e-mail field always reuses one account per provider ("<provider>:local"), whereas
        // FirebaseUI takes the identity from the provider itself.
        String key = provider + ":" + (email.isEmpty() ? "local" : email.toLowerCase(Locale.ROOT));
        FirebaseUser existing = accounts(this).containsKey(key)
                ? GSON.fromJson(accounts(this).get(key).toString(), FirebaseUser.class) : null;
        if (existing == null && AuthUI.EMAIL_PROVIDER.equals(provider)) {
            if (!intent.getBooleanExtra(EXTRA_ALLOW_NEW, true)) {
                emailField.setError("New accounts are not allowed");
                return;
            }
            if (intent.getBooleanExtra(EXTRA_REQUIRE_NAME, false) && name.isEmpty()) {
                nameField.setError("Enter your name");
                return;
            }
        }
        boolean upgrade = intent.getBooleanExtra(EXTRA_ANONYMOUS_UPGRADE, false) && current != null && current.isAnonymous();
        if (upgrade && existing != null) {
            IdpResponse conflict = new IdpResponse(provider, existing.getEmail(), false,
                    ErrorCodes.ANONYMOUS_UPGRADE_MERGE_CONFLICT, "Recoverable error.", existing);
            setResult(RESULT_CANCELED, new Intent().putExtra(IdpResponse.EXTRA, conflict));
            finish();
            return;
        }
        FirebaseUser account = existing;
        if (account == null) {
            // A new account's uid is the first 20 hex digits of the SHA-1 of its key, so the same
            // provider and e-mail always give the same uid; under anonymous upgrade the guest's
            // uid is kept instead.
            String uid = upgrade ? current.getUid() : "local-" + sha1(key).substring(0, 20);
            account = new FirebaseUser(uid, email.isEmpty() ? null : email,
                    name.isEmpty() ? (email.isEmpty() ? "Local User" : email.substring(0, email.indexOf('@'))) : name,
                    null, null, provider, !AuthUI.EMAIL_PROVIDER.equals(provider));
        }
        finishSignedIn(account, key, existing == null);
    }

    private void finishSignedIn(FirebaseUser account, String key, boolean isNew) {
        if (key != null) {
            SharedPreferences prefs = getSharedPreferences(ACCOUNTS, MODE_PRIVATE);
            // Known accounts live only in this app's shared preferences, so "existing" means
            // signed in before on this device, not known to the Firebase project as in FirebaseUI.
            prefs.edit().putString(key, GSON.toJson(account)).commit();
        }
        FirebaseAuth.setCurrentUser(account);
        String provider = account.isAnonymous() ? AuthUI.ANONYMOUS_PROVIDER
                : account.getProviderData().get(account.getProviderData().size() - 1).getProviderId();
        IdpResponse response = new IdpResponse(provider, account.getEmail(), isNew, 0, null, null);
        setResult(RESULT_OK, new Intent().putExtra(IdpResponse.EXTRA, response));
        finish();
    }

    private static Map<String, ?> accounts(Context context) {
        return context.getSharedPreferences(ACCOUNTS, MODE_PRIVATE).getAll();
    }

    static void forgetAccount(Context context, String uid) {
        SharedPreferences prefs = context.getSharedPreferences(ACCOUNTS, MODE_PRIVATE);
        SharedPreferences.Editor editor = prefs.edit();
        for (Map.Entry<String, ?> entry : prefs.getAll().entrySet()) {
            if (uid.equals(GSON.fromJson(entry.getValue().toString(), FirebaseUser.class).getUid())) {
                editor.remove(entry.getKey());
            }
        }
        editor.commit();
    }

    private static String sha1(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("SHA-1").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
