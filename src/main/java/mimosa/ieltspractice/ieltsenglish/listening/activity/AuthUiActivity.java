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

    private Boolean finishAfterSignIn = false;

    private List<String> getPermissionScopes() {
        List<String> scopes = new ArrayList<>();

        scopes.add("user_photos");

        return scopes;
    }

    private List<String> getAdditionalScopes() {
        return new ArrayList<>();
    }

    private int getLogoResId() {
        return R.drawable.app_icon_login;
    }

    private String getPrivacyPolicyUrl() {
        return getString(R.string.app_privacy_policy);
    }

    private List<AuthUI.IdpConfig> buildIdpConfigs() {
        List<AuthUI.IdpConfig> idpConfigs = new ArrayList<>();
        AuthUI.IdpConfig.g_2 googleIdp =
                new AuthUI.IdpConfig.g_2();
        googleIdp.d(getAdditionalScopes());
        idpConfigs.add(googleIdp.b());
        AuthUI.IdpConfig.e_2 facebookIdp = new AuthUI.IdpConfig.e_2();
        facebookIdp.d(getPermissionScopes());
        idpConfigs.add(facebookIdp.b());

        AuthUI.IdpConfig.d_2 emailIdp = new AuthUI.IdpConfig.d_2();
        emailIdp.f(true);
        emailIdp.e(true);
        idpConfigs.add(emailIdp.b());

        idpConfigs.add(new AuthUI.IdpConfig.b().b());

        return idpConfigs;


    }

    private int getThemeId() {
        return AuthUI.h();
    }

    private String getTosUrl() {
        return getString(R.string.app_tos);
    }

    protected static final int RC_SIGN_IN = 100;

    private void handleSignInResult(int resultCode, Intent data) {

        IdpResponse response = IdpResponse.g(data);

        if (resultCode != RESULT_OK) {
            // Sign in failed

            if (response == null) {
                showSnackbar(R.string.sign_in_cancelled);
                return;
            }

            if (response.j().a()
                    == ErrorCodes.NO_NETWORK) {
                showSnackbar(R.string.no_internet_connection);
                return;
            }

            if (response.j().a() == ErrorCodes.ERROR_USER_DISABLED) {
                showSnackbar(R.string.account_disabled);
                return;
            }

            showSnackbar(R.string.unknown_error);
            Log.e("AuthUiActivity", "Sign-in error: ", response.j());
            return;
        }

        handleSignInSuccess(response);
        finish();
    }

    private void showSnackbar(@StringRes int errorMessageRes) {
        Snackbar.b0(binding.getRoot(), errorMessageRes, Snackbar.LENGTH_LONG).P();
    }

    private void handleSignInSuccess(@Nullable IdpResponse idpResponse) {
        if (AppPreferences.isPremium(this)) {
            // Sau khi người dùng đăng nhập thành công, thực hiện mapping đến product ID mới
            FirebaseUser firebaseUser = FirebaseAuth.getInstance().h();
            if (firebaseUser != null && firebaseUser.K1() != null) {
                Map<String, Object> migrationData = new HashMap<>();
                migrationData.put("users/" + firebaseUser.K1() + "/membership/plus", true);
                migrationData.put("users/" + firebaseUser.K1() + "/membership/productId", "lifetime_migration");
                migrationData.put("users/" + firebaseUser.K1() + "/membership/payDate", ServerValue.TIMESTAMP);
                FirebaseDatabase.getInstance().getReference().updateChildren(migrationData);
            }
        }

        if (finishAfterSignIn) finish();
        else startActivity(SettingsActivity.newIntent(this, idpResponse));

        // Successfully signed in
        Toast.makeText(this, getString(R.string.sign_in_status_successful), Toast.LENGTH_SHORT).show();
    }


    public Intent createSignInIntent(@Nullable String email) {
        AuthUI.c builder = getAuthUi()
                .b()
                .f(getThemeId())
                .e(getLogoResId())
                .c(buildIdpConfigs())
                .d(true, true);
        if (getTosUrl() != null && getPrivacyPolicyUrl() != null) {
            builder.g(getTosUrl(), getPrivacyPolicyUrl());
        }
        if (email != null) {
            builder.i(email);
        }
        FirebaseAuth mAuth = FirebaseAuth.getInstance();
        if (mAuth.h() != null && mAuth.h().L1()) {
            builder.h();
        }
        return builder.a();
    }

    public AuthUI getAuthUi() {
        return AuthUI.k();
    }

    public void startSignIn() {
        startActivityForResult(createSignInIntent(null), RC_SIGN_IN);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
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
        finishAfterSignIn = getIntent().getBooleanExtra("FINISH_AFTER_SIGN_IN_KEY", false);
        startSignIn();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Nếu người dùng đã đăng nhập và intent không có extras,
        // hãy hoàn thành quá trình như một lần đăng nhập thành công.
        if (FirebaseAuth.getInstance().h() != null && getIntent().getExtras() == null) {
            handleSignInSuccess(null);
            finish();
        }
    }

}
