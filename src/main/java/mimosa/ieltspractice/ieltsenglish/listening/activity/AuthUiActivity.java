/*
 * Runs the FirebaseUI sign-in flow as soon as the screen is created and routes its outcome.
 * onCreate inflates the layout and reads the FINISH_AFTER_SIGN_IN_KEY extra, then startSignIn
 * launches the intent built by createSignInIntent. The result returns through onActivityResult
 * under RC_SIGN_IN to handleSignInResult, which either shows a snackbar for a failure or calls
 * handleSignInSuccess. handleSignInSuccess writes membership fields to the Realtime Database for
 * premium users, then finishes or opens SettingsActivity according to finishAfterSignIn. onResume
 * adds a second path that treats an already signed-in, non-anonymous user as a success when the
 * launching intent carries no extras.
 */
package mimosa.ieltspractice.ieltsenglish.listening.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.annotation.StringRes;
import androidx.appcompat.app.AppCompatActivity;

import com.firebase.ui.auth.AuthUI;
import com.firebase.ui.auth.ErrorCodes;
import com.firebase.ui.auth.IdpResponse;
import com.google.android.material.snackbar.Snackbar;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.FirebaseUser;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ServerValue;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mimosa.english.ieltpractice.listening.R;
import mimosa.ieltspractice.ieltsenglish.listening.binding.AuthUiBinding;
import mimosa.ieltspractice.ieltsenglish.listening.util.AppPreferences;

public class AuthUiActivity extends AppCompatActivity {

    private AuthUiBinding binding;

    /**
     * Set from the launching intent in onCreate; when true, a successful sign-in closes this
     * screen instead of opening SettingsActivity.
     */
    private Boolean finishAfterSignIn = false;

    /**
     * Permissions handed to the Facebook provider; a new list is built on each call and holds only
     * user_photos.
     */
    private List<String> getPermissionScopes() {
        List<String> scopes = new ArrayList<>();

        scopes.add("user_photos");

        return scopes;
    }

    /**
     * Google sign-in gets an empty extra-scope list, so no scopes beyond the provider defaults are
     * added.
     */
    private List<String> getAdditionalScopes() {
        return new ArrayList<>();
    }

    private int getLogoResId() {
        return R.drawable.app_icon_login;
    }

    private String getPrivacyPolicyUrl() {
        return getString(R.string.app_privacy_policy);
    }

    /**
     * Builds the provider list passed to setAvailableProviders, in the order Google, Facebook,
     * email, anonymous.
     */
    private List<AuthUI.IdpConfig> buildIdpConfigs() {
        List<AuthUI.IdpConfig> idpConfigs = new ArrayList<>();
        AuthUI.IdpConfig.GoogleBuilder googleIdp =
                new AuthUI.IdpConfig.GoogleBuilder();
        googleIdp.setScopes(getAdditionalScopes());
        idpConfigs.add(googleIdp.build());
        AuthUI.IdpConfig.FacebookBuilder facebookIdp = new AuthUI.IdpConfig.FacebookBuilder();
        facebookIdp.setPermissions(getPermissionScopes());
        idpConfigs.add(facebookIdp.build());

        AuthUI.IdpConfig.EmailBuilder emailIdp = new AuthUI.IdpConfig.EmailBuilder();
        // Email sign-up must ask for a display name, and new accounts may be created as well as
        // existing ones signed in.
        emailIdp.setRequireName(true);
        emailIdp.setAllowNewAccounts(true);
        idpConfigs.add(emailIdp.build());

        // Anonymous sign-in is offered too; createSignInIntent turns on auto-upgrade when the
        // current user is anonymous.
        idpConfigs.add(new AuthUI.IdpConfig.AnonymousBuilder().build());

        return idpConfigs;


    }

    private int getThemeId() {
        return AuthUI.getDefaultTheme();
    }

    private String getTosUrl() {
        return getString(R.string.app_tos);
    }

    /**
     * Request code that ties the result seen in onActivityResult to the intent started by
     * startSignIn.
     */
    protected static final int RC_SIGN_IN = 100;

    /**
     * A non-OK result with a null response is treated as a cancel; otherwise the error code picks
     * one of three messages, and only the unknown case is logged with its exception.
     */
    private void handleSignInResult(int resultCode, Intent data) {

        IdpResponse response = IdpResponse.fromResultIntent(data);

        if (resultCode != RESULT_OK) {
            // Sign in failed

            if (response == null) {
                showSnackbar(R.string.sign_in_cancelled);
                return;
            }

            if (response.getError().getErrorCode()
                    == ErrorCodes.NO_NETWORK) {
                showSnackbar(R.string.no_internet_connection);
                return;
            }

            if (response.getError().getErrorCode() == ErrorCodes.ERROR_USER_DISABLED) {
                showSnackbar(R.string.account_disabled);
                return;
            }

            showSnackbar(R.string.unknown_error);
            Log.e("AuthUiActivity", "Sign-in error: ", response.getError());
            return;
        }

        // handleSignInSuccess may already finish or start SettingsActivity; this screen is
        // finished afterwards in either case.
        handleSignInSuccess(response);
        finish();
    }

    /**
     * Anchored to the binding's root view, so binding must already be set, as onCreate does before
     * sign-in starts.
     */
    private void showSnackbar(@StringRes int errorMessageRes) {
        Snackbar.make(binding.getRoot(), errorMessageRes, Snackbar.LENGTH_LONG).show();
    }

    /**
     * idpResponse is null when called from onResume and is passed on unchanged to
     * SettingsActivity.newIntent.
     */
    private void handleSignInSuccess(@Nullable IdpResponse idpResponse) {
        if (AppPreferences.isPremium(this)) {
            // Sau khi người dùng đăng nhập thành công, thực hiện mapping đến product ID mới
            FirebaseUser firebaseUser = FirebaseAuth.getInstance().getCurrentUser();
            if (firebaseUser != null && firebaseUser.getUid() != null) {
                // The keys are full paths from the root, so updateChildren writes all three in one
                // multi-path update and leaves other children of membership untouched; payDate
                // uses ServerValue.TIMESTAMP so the server fills in its own time.
                Map<String, Object> migrationData = new HashMap<>();
                migrationData.put("users/" + firebaseUser.getUid() + "/membership/plus", true);
                migrationData.put("users/" + firebaseUser.getUid() + "/membership/productId", "lifetime_migration");
                migrationData.put("users/" + firebaseUser.getUid() + "/membership/payDate", ServerValue.TIMESTAMP);
                // The write is not awaited; navigation below goes ahead at once.
                FirebaseDatabase.getInstance().getReference().updateChildren(migrationData);
            }
        }

        // Exactly one of closing or opening SettingsActivity happens here, and the toast below is
        // shown in both cases.
        if (finishAfterSignIn) finish();
        else startActivity(SettingsActivity.newIntent(this, idpResponse));

        // Successfully signed in
        Toast.makeText(this, getString(R.string.sign_in_status_successful), Toast.LENGTH_SHORT).show();
    }


    /**
     * Assembles the sign-in intent with the default theme, the app logo, the providers from
     * buildIdpConfigs, and Smart Lock with both credential saving and hints on.
     */
    public Intent createSignInIntent(@Nullable String email) {
        AuthUI.SignInIntentBuilder builder = getAuthUi()
                .createSignInIntentBuilder()
                .setTheme(getThemeId())
                .setLogo(getLogoResId())
                .setAvailableProviders(buildIdpConfigs())
                .setIsSmartLockEnabled(true, true);
        // Terms and privacy links are only added as a pair; both come from string resources.
        if (getTosUrl() != null && getPrivacyPolicyUrl() != null) {
            builder.setTosAndPrivacyPolicyUrls(getTosUrl(), getPrivacyPolicyUrl());
        }
        // A non-null email is passed to setEmailLink; startSignIn always passes null, so this
        // branch is skipped on that path.
        if (email != null) {
            builder.setEmailLink(email);
        }
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        // Auto-upgrade is enabled only when the current user is anonymous, so signing in upgrades
        // that anonymous account.
        if (mAuth.getCurrentUser() != null && mAuth.getCurrentUser().isAnonymous()) {
            builder.enableAnonymousUsersAutoUpgrade();
        }
        return builder.build();
    }

    public AuthUI getAuthUi() {
        return AuthUI.getInstance();
    }

    /**
     * Called from onCreate; the outcome is delivered to onActivityResult with RC_SIGN_IN.
     */
    public void startSignIn() {
        startActivityForResult(createSignInIntent(null), RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results for other request codes are only passed to the superclass.
        if (requestCode == RC_SIGN_IN) {
            handleSignInResult(resultCode, data);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kickoff sign-in process
        this.binding = AuthUiBinding.inflate(this.getLayoutInflater());
        this.setContentView(binding.getRoot());
        // A missing extra defaults to false, which sends a successful user on to SettingsActivity.
        finishAfterSignIn = getIntent().getBooleanExtra("FINISH_AFTER_SIGN_IN_KEY", false);
        startSignIn();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Nếu người dùng đã đăng nhập (không ẩn danh) và intent không có extras,
        // hãy hoàn thành quá trình như một lần đăng nhập thành công.
        FirebaseUser currentUser = FirebaseAuth.getInstance().getCurrentUser();
        // Runs on every resume, including the one right after onCreate and the one on return from
        // the sign-in screen; a signed-in, non-anonymous user with an intent lacking extras is
        // handled as a success with a null response, and the screen closes.
        if (currentUser != null && !currentUser.isAnonymous() && getIntent().getExtras() == null) {
            handleSignInSuccess(null);
            finish();
        }
    }

}
