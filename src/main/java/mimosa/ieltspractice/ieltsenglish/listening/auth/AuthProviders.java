/*
 * Builds the list of sign-in providers handed to FirebaseUI Auth. Google and Facebook are each
 * added only when their string resource differs from the "CHANGE-ME" placeholder, and email
 * sign-in is always appended last, so the list is never empty. The two check methods return true
 * when the resource equals that placeholder, which is why buildProviders negates them.
 */
package mimosa.ieltspractice.ieltsenglish.listening.auth;

import android.content.Context;

import com.firebase.ui.auth.AuthUI;
import com.google.firebase.auth.ActionCodeSettings;

import java.util.ArrayList;
import java.util.List;

import mimosa.english.ieltpractice.listening.R;

public final class AuthProviders {

    public static List<AuthUI.IdpConfig> buildProviders(Context context) {
        List<AuthUI.IdpConfig> providers = new ArrayList<>();

        if (!AuthProviders.isGoogleConfigured(context)) {
            providers.add(new AuthUI.IdpConfig.GoogleBuilder().build());
        }

        if (!AuthProviders.isFacebookConfigured(context)) {
            AuthUI.IdpConfig.FacebookBuilder facebookBuilder = new AuthUI.IdpConfig.FacebookBuilder();
            // Facebook is asked for exactly one extra permission, user_photos, supplied by
            // createFacebookScopes.
            facebookBuilder.setPermissions(createFacebookScopes());
            providers.add(facebookBuilder.build());
        }

        // Email links are handled inside the app: the package name is fixed, the true argument
        // asks for installation when the app is missing, and no minimum version is set.
        ActionCodeSettings actionCodeSettings = ActionCodeSettings.newBuilder()
                .setAndroidPackageName("mimosa.english.ieltpractice.listening", true, null)
                .setHandleCodeInApp(true)
                .setUrl("https://google.com")
                .build();

        AuthUI.IdpConfig emailPlusBuilder = new AuthUI.IdpConfig.EmailBuilder()
                .setAllowNewAccounts(true)
                .setActionCodeSettings(actionCodeSettings)
                .build();
        providers.add(emailPlusBuilder);

        return providers;
    }

    public static boolean isFacebookConfigured(Context context) {

        return ("CHANGE-ME").equals(context.getString(R.string.facebook_application_id));
    }

    public static boolean isGoogleConfigured(Context context) {

        return ("CHANGE-ME").equals(context.getString(R.string.default_web_client_id));
    }

    private static List<String> createFacebookScopes() {
        List<String> scopes = new ArrayList<>();
        scopes.add("user_photos");
        return scopes;
    }
}
